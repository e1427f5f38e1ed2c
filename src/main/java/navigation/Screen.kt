/*
 * Lists the app's screens as an enum, each tying the activity that hosts it to an optional
 * fragment class and a title string resource. Several constants share one activity, such as the
 * six trip screens in TripActivity, and some share a fragment class, so a fragment alone does not
 * always identify one screen. The companion lookup maps a fragment class back to a constant.
 */
package navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.CurrentInformationActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.privacy.PrivacySettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.fragments.MessageDetailFragment
import de.elnovel.mvgfahrinfo.muenchen.messages.fragments.MessageListFragment
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import departure2.DepartureResultsFragment
import departure2.DepartureSearchFragment
import app.valvinor.ValviNorFragment
import app.stationmap.StationMapFragment
import app.accessibility.SettingsFragment
import ui.more.MoreFragment
import app.locationsearch.ConnectionDetailsFragment
import app.locationsearch.StationDetailsFragment
import app.locationsearch.TripBarsFragment
import app.locationsearch.TripResultListFragment
import app.locationsearch.TripSearchFragment

/**
 * title defaults to -1 for no resource, but every constant here passes one; no constant sets
 * eventName or isCustomDataAvailable, so all of them keep null and false.
 */
enum class Screen(
    val activityClazz: Class<out Activity>,
    val fragmentClazz: Class<out Fragment>? = null,
    val title: Int = -1,
    val eventName: String? = null,
    val isCustomDataAvailable: Boolean = false,
) {
    /**
     * All six trip screens are hosted by TripActivity and differ only in fragment and title.
     */
    TRIP_SEARCH(
        TripActivity::class.java,
        TripSearchFragment::class.java,
        R.string.title_trip_search,
    ),
    TRIP_STATION_MAP(
        TripActivity::class.java,
        StationMapFragment::class.java,
        R.string.title_trip_station_map,
    ),
    TRIP_RESULTS_AS_LIST(
        TripActivity::class.java,
        TripResultListFragment::class.java,
        R.string.title_trip_results_list,
    ),
    TRIP_RESULTS_AS_BARS(
        TripActivity::class.java,
        TripBarsFragment::class.java,
        R.string.title_trip_results_bars,
    ),
    TRIP_RESULT_CONNECTION_DETAILS(
        TripActivity::class.java,
        ConnectionDetailsFragment::class.java,
        R.string.title_trip_connection_details,
    ),
    TRIP_RESULT_STATION_DETAILS(
        TripActivity::class.java,
        StationDetailsFragment::class.java,
        R.string.title_trip_station_details,
    ),
    DEPARTURE_SEARCH(
        DeparturesActivity::class.java,
        DepartureSearchFragment::class.java,
        R.string.title_departure_search,
    ),
    DEPARTURE_RESULTS(
        DeparturesActivity::class.java,
        DepartureResultsFragment::class.java,
        R.string.title_departure_results,
    ),
    DEPARTURE_STATION_MAP(
        DeparturesActivity::class.java,
        StationMapFragment::class.java,
        R.string.title_departure_station_map,
    ),
    /**
     * The menu adapter searches for this constant when it shows the incident count.
     */
    MESSAGES(
        MessagesActivity::class.java,
        MessageListFragment::class.java,
        R.string.title_messages,
    ),
    MESSAGE_DETAIL(
        MessagesActivity::class.java,
        MessageDetailFragment::class.java,
        R.string.title_message_detail,
    ),
    MORE(
        MoreActivity::class.java,
        MoreFragment::class.java,
        R.string.title_more,
    ),
    /**
     * NETWORK_MAPS and MOBILITY_TICKETING_NETWORK_MAPS share the same title resource as well as
     * the same activity and fragment.
     */
    NETWORK_MAPS(
        ValviNorActivity::class.java,
        ValviNorFragment::class.java,
        R.string.title_network_maps,
    ),
    SETTINGS(
        SettingsActivity::class.java,
        SettingsFragment::class.java,
        R.string.title_settings,
    ),
    /**
     * This constant and CURRENT_INFORMATION name no fragment class, so findByFragmentClass can
     * never return either of them.
     */
    PRIVACY_SETTINGS(
        PrivacySettingsActivity::class.java,
        title = R.string.title_privacy_settings,
    ),
    CURRENT_INFORMATION(
        CurrentInformationActivity::class.java,
        title = R.string.title_current_information,
    ),
    /**
     * The menu's click handler opens the mobile ticketing options for this constant instead of
     * passing it to ScreenNavigator.openScreen.
     */
    MOBILITY_TICKETING(
        ValviNorActivity::class.java,
        ValviNorFragment::class.java,
        R.string.title_mobility_ticketing,
    ),
    MOBILITY_TICKETING_FEEDBACK(
        ValviNorActivity::class.java,
        ValviNorFragment::class.java,
        R.string.title_mobility_ticketing_feedback,
    ),
    MOBILITY_TICKETING_NETWORK_MAPS(
        ValviNorActivity::class.java,
        ValviNorFragment::class.java,
        R.string.title_network_maps,
    ),

    /**
     * The semicolon ends the constant list and is required because the companion object follows.
     */
    ;

    companion object {

        /**
         * Returns the first declared constant whose fragment class matches exactly, and subclasses
         * do not match. Shared classes resolve by declaration order: StationMapFragment gives
         * TRIP_STATION_MAP, and ValviNorFragment gives NETWORK_MAPS. Reordering constants
         * changes these results.
         */
        fun findByFragmentClass(fragmentClazz: Class<out BaseFragment>): Screen? {
            // values() builds a new array on each call and the search is linear over all nineteen
            // constants; a class no constant names gives null.
            return values().find {
                it.fragmentClazz == fragmentClazz
            }
        }
    }
}
