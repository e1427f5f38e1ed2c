/*
 * Handles a departure deep link by opening the departure search screen. It passes the link's
 * "stationid" query parameter as the station, or null when the link has none.
 */
package departure3

import android.app.Activity
import android.content.Context
import android.net.Uri
import navigation.ScreenNavigator
import deeplink.UriHandler

class DepartureLinkHandler(context: Context) : UriHandler(context) {
    override val pathPrefix: String
        get() = "departure"

    override fun handle(uri: Uri, activity: Activity): Boolean {
        val names = uri.queryParameterNames
        var stationId: String? = null
        if (names.contains("stationid")) {
            stationId = uri.getQueryParameter("stationid")
        }
        // The screen opens in every case, even without a station id.
        ScreenNavigator.openDepartureSearch(stationId, null, false, false, activity)
        return false
    }

    companion object
}
