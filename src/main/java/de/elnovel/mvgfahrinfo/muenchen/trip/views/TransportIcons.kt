/*
 * Transport icon helpers: one renders the service drawable into a bitmap of fixed dp dimensions,
 * the other recognises one named bus line.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import app.helpers.IconBitmapRenderer
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType

object TransportIcons {
    fun createServiceIcon(context: Context): Bitmap? {
        // Uses the system display density rather than the context's; at density 2.0 this gives 167
        // by 61 px.
        val w = (83.6 * Resources.getSystem().displayMetrics.density).toInt()
        val h = (30.6 * Resources.getSystem().displayMetrics.density).toInt()
        return IconBitmapRenderer.renderDrawableSized(context, R.drawable.service_icon, w, h)
    }

    /**
     * True only for BUS with a case-insensitive name match; a null type or name gives false.
     */
    fun isLufthansaExpressBus(transportType: TransportType?, servingLineName: String?): Boolean {
        return transportType == TransportType.BUS &&
                servingLineName != null &&
                servingLineName.equals("Lufthansa Express Bus", ignoreCase = true)
    }
}
