/*
 * Routes departure links to the departure search screen. isResponsible accepts a URI whose host is
 * "departure", or whose host equals the inherited defaultHost and whose path starts with
 * "/departure". handle then opens the search with the optional stationid query value.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures

import android.app.Activity
import android.content.Context
import android.net.Uri

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.uri.UriHandler
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator

import org.apache.commons.lang3.Validate

class DeparturesUriHandler(context: Context) : UriHandler(context) {

    /**
     * The uri and its host and path must all be non-null, so a URI without a path is rejected even
     * when its host is "departure".
     */
    public override fun isResponsible(uri: Uri?) = uri != null && uri.host != null && uri.path != null &&
            (uri.host == RESOURCE || (uri.host == defaultHost && uri.path!!.startsWith("/$RESOURCE")))

    override fun handle(uri: Uri, activity: Activity): Boolean {
        Validate.notNull(uri, "uri must not be null!")
        Validate.notNull(activity, "activity must not be null!")

        // A missing stationid parameter yields null, and that null is passed on as the station to
        // the search.
        val stationIdString = if (uri.queryParameterNames.contains(PARAM_STATIONID)) uri.getQueryParameter(PARAM_STATIONID) else null;
        Navigator.showDepartureSearch(stationIdString, null, false, false, activity)
        return false
    }

    companion object {
        val RESOURCE = "departure"
        val PARAM_STATIONID = "stationid"
    }
}
