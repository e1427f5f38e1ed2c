package de.elnovel.mvgfahrinfo.muenchen.common.general.util.uri

import android.app.Activity
import android.content.Context
import android.net.Uri

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

import timber.log.Timber

/**
 * Concrete handlers decide from the URI whether they apply and report success from handle.
 * UriHandlerProcessor relies on that result.
 */
abstract class UriHandler(context: Context) {
    val defaultHost: String = context.resources.getString(R.string.fahrinfo_url_default_host)
    abstract fun isResponsible(uri: Uri?): Boolean

    abstract fun handle(uri: Uri?, activity: Activity?): Boolean

    /**
     * parses the "poiStr" and returns a POI, that holds the name @{code poiStr} and the latitude and longitude specified in the [a,b] we assume that
     * poiString is formatted like : mobile-shop.tickeos://action/twa?poi=Marienplatz%20[48.1372;11.5755]&menu=ticket-ticket/job-search otherwise we will return null
     *
     * @param poiStr the POI string to parse
     * @return the parsed location, or null if the string could not be parsed
     */
    protected fun parsePOIWithLatLng(poiStr: String): Location? {
        val poi = Location()
        val latLonStartIdx = poiStr.indexOf('[')
        val latLonEndIdx = poiStr.indexOf(']')
        // indexOf gives -1 when a bracket is missing. This check requires a non-empty name before
        // '[' and at least one character between the brackets. Only the first '[' and the first
        // ']' are used.
        if (latLonStartIdx > 0 && latLonEndIdx > latLonStartIdx + 1) {
            val latLonStr = poiStr.substring(latLonStartIdx + 1, latLonEndIdx) // 48.1372;11.5755
            val name = poiStr.substring(0, latLonStartIdx) //Marienplatz
            poi.name = name
            // Trailing empty parts are dropped, so "48.1372;" yields one part and fails the size
            // check. Parts after the second are ignored.
            val ll = latLonStr.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() // [48.1372, 11.5755]
            if (ll.size > 1) {
                try {
                    val lat: Double = ll[0].toDouble()
                    val lon: Double = ll[1].toDouble()
                    poi.latitude = lat
                    poi.longitude = lon
                    return poi
                } catch (e: NumberFormatException) {
                    Timber.d(e, "Cannot parse positional data from POI string %s %s", poiStr, latLonStr)
                }
            }
        }
        return null
    }
}
