/*
 * Maps each app screen to the activity that hosts it, the fragment shown inside that activity (if
 * any) and a title string resource. Several screens share one activity and differ only by
 * fragment, e.g. TRIP_SEARCH and TRIP_RESULTS_AS_LIST both use TripActivity. byFragmentClazz goes
 * the other way, from a fragment class back to a screen, by scanning the entries in declaration
 * order. Because of that scan, the order of the entries decides which screen wins when two of them
 * share a fragment class.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Activity

import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.fragments.ConnectionMapFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.fragments.StationMapFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.NetworkPlanActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.NetworkPlansActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.fragments.NetworkMapsOverviewFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments.SettingsFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.TicketListActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.fragments.TicketListFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.whatsnew.WhatsNewActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.fragments.DepartureResultsFragment
import de.elnovel.mvgfahrinfo.muenchen.departures.fragments.DepartureSearchFragment
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.fragments.MessageDetailFragment
import de.elnovel.mvgfahrinfo.muenchen.messages.fragments.MessageListFragment
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActivity
import de.elnovel.mvgfahrinfo.muenchen.more.fragments.FeedbackFragment
import de.elnovel.mvgfahrinfo.muenchen.more.fragments.MoreTabsFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripResultBarsFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripResultConnectionPagerFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripResultListFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripResultStationDetailsFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripSearchFragment

/**
 * Holds all five properties. Every entry declared here goes through the three-argument constructor
 * below, so for each of them eventName is null and isCustomDataAvailable is false.
 */
enum class Screen private constructor(
        val activityClazz: Class<out Activity>,
        val fragmentClazz: Class<out Fragment>?,
        val title: Int,
        val eventName: String?,
        val isCustomDataAvailable: Boolean) {

    //####################### TRIP SCREENS #######################
    TRIP_SEARCH(TripActivity::class.java, TripSearchFragment::class.java, R.string.trip_search_title),

    /**
     * Shares StationMapFragment with DEPARTURE_STATION_MAP; because this entry is declared first,
     * byFragmentClazz(StationMapFragment::class.java) returns TRIP_STATION_MAP.
     */
    TRIP_STATION_MAP(TripActivity::class.java, StationMapFragment::class.java, R.string.trip_station_map_title),

    /**
     * Uses the same title resource as TRIP_STATION_MAP, so both map screens show the same title.
     */
    TRIP_CONNECTION_MAP(TripActivity::class.java, ConnectionMapFragment::class.java, R.string.trip_station_map_title),

    TRIP_RESULTS_AS_LIST(TripActivity::class.java, TripResultListFragment::class.java,
            R.string.trip_results_as_list_title),

    TRIP_RESULTS_AS_BARS(TripActivity::class.java, TripResultBarsFragment::class.java,
            R.string.trip_results_as_bars_title),

    TRIP_RESULT_CONNECTION_DETAILS(TripActivity::class.java, TripResultConnectionPagerFragment::class.java,
            R.string.trip_result_connection_details_title),

    TRIP_RESULT_STATION_DETAILS(TripActivity::class.java, TripResultStationDetailsFragment::class.java,
            R.string.trip_result_station_details_title),

    /**
     * Hosted by TicketListActivity rather than TripActivity, although it sits among the trip
     * screens.
     */
    TICKETLIST(TicketListActivity::class.java, TicketListFragment::class.java,
            R.string.trip_result_ticket_proposal_title),

    //####################### DEPARTURES SCREENS #######################
    DEPARTURE_SEARCH(DeparturesActivity::class.java, DepartureSearchFragment::class.java,
            R.string.departure_search_title),

    DEPARTURE_RESULTS(DeparturesActivity::class.java, DepartureResultsFragment::class.java,
            R.string.departure_result_title),

    /**
     * Second entry with StationMapFragment; byFragmentClazz never returns it, because
     * TRIP_STATION_MAP precedes it and matches first.
     */
    DEPARTURE_STATION_MAP(DeparturesActivity::class.java, StationMapFragment::class.java,
            R.string.departure_station_map_title),

    //####################### OTHER SCREENS #######################
    NETWORK_MAP(NetworkPlanActivity::class.java, null, R.string.network_map_title),

    MESSAGES(MessagesActivity::class.java, MessageListFragment::class.java, R.string.messages_title),

    MESSAGE_DETAIL(MessagesActivity::class.java, MessageDetailFragment::class.java, R.string.messages_detail_title),

    MORE_TAB(MoreActivity::class.java, MoreTabsFragment::class.java, R.string.more_tab_title),

    NETWORK_MAPS(NetworkPlansActivity::class.java, NetworkMapsOverviewFragment::class.java,
             R.string.network_tariff_maps_overview_title),

    /**
     * Shares MoreActivity with MORE_TAB and is told apart only by its fragment.
     */
    FEEDBACK(MoreActivity::class.java, FeedbackFragment::class.java, R.string.feedback_title),

    SETTINGS(SettingsActivity::class.java, SettingsFragment::class.java, R.string.settings_title),

    /**
     * Like NETWORK_MAP, this entry has no fragment, so byFragmentClazz can never return it; the
     * semicolon ends the entry list.
     */
    WHATS_NEW(WhatsNewActivity::class.java, null, R.string.whats_new_title);


    /**
     * Used by every entry above; it fills in a null eventName and a false custom-data flag.
     */
    private constructor(activityClazz: Class<out Activity>, fragmentClazz: Class<out Fragment>?,
                        screenTitle: Int) : this(activityClazz, fragmentClazz, screenTitle, null, false)

    /**
     * Builds a screen with no fragment and a title of -1, keeping only the activity, event name
     * and custom-data flag.
     */
    private constructor(activityClazz: Class<out Activity >, eventName: String, customDataAvailable: Boolean)
            : this(activityClazz, null, -1, eventName, customDataAvailable)

    companion object {

        // Linear scan over values() that returns the first entry whose fragment class equals the
        // argument, or null if none matches. The argument is non-null, so entries with a null
        // fragment never match.
        fun byFragmentClazz(fragmentClazz: Class<out BaseFragment>): Screen? {
            Screen.values().forEach {
                if (it.fragmentClazz == fragmentClazz) {
                    return it
                }
            }

            return null
        }
    }
}
