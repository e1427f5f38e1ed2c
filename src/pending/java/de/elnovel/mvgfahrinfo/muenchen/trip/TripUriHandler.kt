/*
 * Turns an incoming "connection" URI into an opened trip search. handle reads four optional query
 * parameters: two station ids and two free-text endpoints. The id parameters are looked up in the
 * location repository, and the text parameters become ad-hoc locations. For each side, a station
 * found by id takes precedence over the text value. The chosen pair is handed to
 * Navigator.showTripSearch, and either side may be null.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip

import android.app.Activity
import android.content.Context
import android.net.Uri
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.uri.UriHandler
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate
import timber.log.Timber

@Suppress("unused")
class TripUriHandler(context: Context) : UriHandler(context) {

    /**
     * Accepts only URIs with both a host and a path, where the host is "connection" or the
     * inherited defaultHost with a path starting at "/connection". For example, host defaultHost
     * with path "/connection/x" matches, but path "/other" does not; a null uri yields false.
     */
    override fun isResponsible(uri: Uri?): Boolean = uri?.host != null && uri?.path != null
            && (uri?.host == RESOURCE || (uri.host == defaultHost && uri.path!!.startsWith("/" + RESOURCE)))

    override fun handle(uri: Uri, activity: Activity): Boolean {
        Validate.notNull(uri, "uri must not be null!")
        Validate.notNull(activity, "activity must not be null!")

        val params = uri.queryParameterNames
        val fromStation = findStationForUriParam(PARAM_FROM_STATION_ID, uri, params)
        val toStation = findStationForUriParam(PARAM_TO_STATION_ID, uri, params)
        RepositoryProvider.getLocationRepo().all

        val fromLocation = createAddressForUriParam(PARAM_FROM, uri, params, activity)
        val toLocation = createAddressForUriParam(PARAM_TO, uri, params, activity)
        // If the id lookup found nothing, the address built from the text parameter is used, and
        // if both are missing the side stays null.
        val startStation = fromStation ?: fromLocation
        val destinationStation = toStation ?: toLocation
        Navigator.showTripSearch(startStation, destinationStation, false, true, true, activity)

        // handle reports false even after navigation has been started.
        return false
    }

    /**
     * Returns null when the parameter is absent or blank. The value "current" yields a
     * current-position location with the localized label. Any other value yields a location with
     * id "-1" named by the raw text. Its name and coordinates are replaced when the inherited
     * parsePOIWithLatLng returns a result.
     */
    private fun createAddressForUriParam(paramToSearch: String, uri: Uri, params: Set<String>, context: Context): Location? {
        var result: Location? = null
        if (params.contains(paramToSearch) && StringUtils.isNotBlank(uri.getQueryParameter(paramToSearch))) {
            if (uri.getQueryParameter(paramToSearch) == PARAM_VALUE_CURRENT) {
                result = Location("-1", context.getString(R.string.current_position))
                result.locationType = Location.LocationType.CURRENT_POSITION
            } else {
                val uriParam = uri.getQueryParameter(paramToSearch)
                result = Location("-1", uriParam)
                val resultWithLatLng = parsePOIWithLatLng(uriParam!!)
                if (resultWithLatLng != null) {
                    result.setName(resultWithLatLng.name)
                    result.setLatitude(resultWithLatLng.latitude)
                    result.setLongitude(resultWithLatLng.longitude)
                }
                result.locationType = Location.LocationType.ANY
            }
        }
        return result
    }

    /**
     * Returns null when the parameter is absent or blank, or when the lookup throws
     * NumberFormatException; that exception is only logged, so a malformed id silently falls back
     * to the text parameter.
     */
    private fun findStationForUriParam(paramToSearch: String, uri: Uri, params: Set<String>): Location? {
        var result: Location? = null
        if (params.contains(paramToSearch) && StringUtils.isNotBlank(uri.getQueryParameter(paramToSearch))) {
            try {
                result = RepositoryProvider.getLocationRepo().searchById(uri.getQueryParameter(paramToSearch))
            } catch (e: NumberFormatException) {
                Timber.w(e, "Parsing query parameter $paramToSearch for value ${uri.getQueryParameter(paramToSearch)} has failed.")
            }
        }
        return result
    }

    companion object {
        private val TAG = TripUriHandler::class.java.name

        /**
         * These names are publicly readable but can be changed only inside this class.
         */
        var RESOURCE = "connection"
            private set
        private var PARAM_VALUE_CURRENT = "current"
        var PARAM_FROM = "from"
            private set
        var PARAM_TO = "to"
            private set
        var PARAM_TO_STATION_ID = "toStationId"
            private set
        var PARAM_FROM_STATION_ID = "fromStationId"
            private set
    }
}
