/*
 * Turns a "connection" deep link into an opened trip search. handle reads the query once, then
 * resolves each end of the trip in two ways: from a station id looked up in the location
 * repository, and from a free-text value that is either the word "current" or a place string. A
 * station id that resolves wins over the text value for the same end, and the chosen pair goes to
 * ScreenNavigator.openTripSearch.
 */
package trip.history

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import deeplink.UriHandler
import timber.log.Timber
import navigation.ScreenNavigator

class ConnectionDeepLinkHandler(
    context: Context
) : UriHandler(context) {
    /**
     * Backs pathPrefix, so this handler is matched to URIs whose path starts with "connection".
     */
    private val path: String = "connection"

    override val pathPrefix: String
        get() = path

    /**
     * Builds a Location with id "-1" from a text parameter, or returns null when the parameter is
     * absent or blank. For example, "from=current" gives the localized current-position entry,
     * while "from=Marienplatz" gives an ANY location named "Marienplatz" unless parseLocation
     * returns a match.
     */
    private fun findLocationFromParam(
        paramToSearch: String, uri: Uri, queryParams: MutableSet<String?>, context: Context
    ): Location? {
        if (queryParams.contains(paramToSearch)) {
            if (uri.getQueryParameter(paramToSearch) != null
                && !uri.getQueryParameter(paramToSearch).isNullOrBlank()
            ) {
                if (CURRENT_VALUE == uri.getQueryParameter(paramToSearch)) {
                    val cl = Location("-1", context.getString(R.string.current_position))
                    cl.locationType = Location.LocationType.CURRENT_POSITION
                    return cl
                } else {
                    val query = uri.getQueryParameter(paramToSearch)
                    val result = Location("-1", query)
                    // When parseLocation finds a match, its name and coordinates replace the raw
                    // query text. Otherwise the location keeps only the raw text as its name and
                    // has no coordinates set here.
                    val parsedLocation: Location? = parseLocation(query!!)
                    if (parsedLocation != null) {
                        result.name = parsedLocation.name
                        result.latitude = parsedLocation.latitude
                        result.longitude = parsedLocation.longitude
                    }
                    result.locationType = Location.LocationType.ANY
                    return result
                }
            }
        }
        return null
    }

    /**
     * Looks up a repository location by the id in the parameter. It returns null when the
     * parameter is absent, blank or not found, and also when the lookup throws
     * NumberFormatException, which is logged as a warning instead of escaping.
     */
    private fun findStationFromParam(
        paramToSearch: String, uri: Uri, queryParams: MutableSet<String?>
    ): Location? {
        if (queryParams.contains(paramToSearch)) {
            if (uri.getQueryParameter(paramToSearch) != null
                && !uri.getQueryParameter(paramToSearch).isNullOrBlank()
            ) {
                var result: Location? = null
                try {
                    result = ServiceLocator2.getLocations().getById(uri.getQueryParameter(paramToSearch))
                } catch (ex: NumberFormatException) {
                    Timber.w(
                        ex, "Parsing query parameter " + paramToSearch
                                + " for value " + uri.getQueryParameter(paramToSearch) + " has failed."
                    )
                }
                return result
            }
        }
        return null
    }

    /**
     * For example, "?fromStationId=5&from=current&to=Airport" uses station 5 if the lookup finds
     * it and falls back to the current position if not, while "to" always comes from the text. A
     * side with no usable parameter is passed on as null.
     */
    override fun handle(uri: Uri, activity: Activity): Boolean {
        val queryParams = uri.getQueryParameterNames()
        // prefer station id, then fallback to string if present
        val fromStation = findStationFromParam(FROM_STATION_ID_PARAM, uri, queryParams!!)
        val toStation = findStationFromParam(TO_STATION_ID_PARAM, uri, queryParams)
        ServiceLocator2.getLocations().getAll()
        val fromLocation = findLocationFromParam(FROM_PARAM, uri, queryParams, activity)
        val toLocation = findLocationFromParam(TO_PARAM, uri, queryParams, activity)
        // prefer station id
        val fromStationOrLocation = if ((fromStation != null)) fromStation else fromLocation
        val toStationOrLocation = if ((toStation != null)) toStation else toLocation
        ScreenNavigator.openTripSearch(
            fromStationOrLocation,
            toStationOrLocation,
            false,
            true,
            true,
            activity
        )
        // Returns false in every case, after the trip search has been opened.
        return false
    }

    companion object {
        private val FROM_PARAM: String = "from"
        private val TO_PARAM: String = "to"
        private val TO_STATION_ID_PARAM: String = "toStationId"
        private val FROM_STATION_ID_PARAM: String = "fromStationId"
        private val CURRENT_VALUE: String = "current"
    }
}
