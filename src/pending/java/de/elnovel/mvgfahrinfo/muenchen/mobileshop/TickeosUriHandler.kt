/*
 * Recognizes ticket links and forwards their query parameters to the navigator, which shows a
 * ticket product. isResponsible accepts a URI whose host is the resource name, or whose host is
 * the default host and whose path starts with "/ticket". handle then reads the product, location,
 * tariff and comfort parameters and passes them on, with the zone list always empty.
 */
package de.elnovel.mvgfahrinfo.muenchen.mobileshop

import android.app.Activity
import android.content.Context
import android.net.Uri

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.uri.UriHandler
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import org.apache.commons.lang3.Validate

class TickeosUriHandler(context: Context) : UriHandler(context) {

    override fun isResponsible(uri: Uri?): Boolean {
        // For example, a host of "ticket" matches on the host alone, while the default host
        // matches only with a path such as "/ticket/x".
        val handled = uri != null && uri.host != null && uri.path != null &&
                    (uri.host == RESOURCE || (uri.host == defaultHost && uri.path!!.startsWith("/$RESOURCE")))
        return handled
    }

    override fun handle(uri: Uri, activity: Activity): Boolean {
        Validate.notNull<Uri>(uri, "uri must not be null!")
        Validate.notNull<Activity>(activity, "activity must not be null!")

        val zones = ArrayList<String>()
        // Stays 0 when tarifLevel is absent or not a number; it is passed on as the validity
        // begin.
        var taarifLevel = 0L
        try {
            taarifLevel = uri.getQueryParameter("tarifLevel")!!.toLong()
        } catch (e: Exception) {
        }

        // A missing productName throws here, because !! rejects null.
        val productName = uri.getQueryParameter("productName")!!
        val startLocation = uri.getQueryParameter("startLocation")
        val startLocationId = uri.getQueryParameter("locationId")
        val tarifLevel = uri.getQueryParameter("tarifLevel")
        val comfortLevel = uri.getQueryParameter("comfortLevel")

        showTickeosProduct(activity, productName, startLocation, startLocationId, zones,
                tarifLevel, comfortLevel, taarifLevel)

        return false
    }

    fun showTickeosProduct(
            activity: Activity,
            productName: String,
            locationName: String?,
            locationId: String?,
            zones: List<String>,
            tarifLevel: String?,
            comfortLevel: String?,
            validityBegin: Long) {
        Navigator.showTickeosProduct(productName, locationName, locationId, zones, tarifLevel, comfortLevel, validityBegin, null, activity)
    }

    companion object {
        private var RESOURCE = "ticket"

        init {
            RESOURCE = "ticket"
        }
    }
}
