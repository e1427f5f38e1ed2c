/*
 * Routes the app between its screens. Each show method packs its arguments into a Bundle tagged
 * with a Screen under BundleKey.Shared.SCREEN and hands it to navigate, which nests that bundle in
 * an Intent under NAVIGATOR_EXTRAS. Large objects such as trip results and connections go into the
 * App's parcelable cache instead, so the receiving screen must read them from there under the same
 * key. navigate either swaps fragments inside a calling BaseFragmentActivity of the target class
 * or starts the target activity, first calling beforeNavigate on the current screen's fragment if
 * it implements NavigationListener. One NavigationTracking history is shared by all callers; it is
 * filled through trackFragmentReplacement and trimmed by clearHistory and the trackBack methods.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.model.EmsProductData
import de.rendavia.ems.model.EmsStopPoint
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.NetworkPlanActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.util.TicketUtils
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.ZoomActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import java.util.Date
import org.apache.commons.lang3.Validate

@Suppress("unused")
object Navigator {

    private val TAG = Navigator::class.java.name
    /**
     * The one screen history behind navigationStackSize, dumpHistoryStack, currentScreen and every
     * track method; since Navigator is an object, it is shared by all activities for the life of
     * the process.
     */
    private val navigationTracking = de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationTracking()
    /**
     * Package name that the coordinate overload of openMvgMore hands to
     * UriOpener.openUriWithPlayStoreAsFallback; the string overload takes its package from the
     * caller instead.
     */
    private var GOOGLE_PLAYSTORE_MVG_RAD_APP_ID = "de.mvg.more"
    private val lastVisitedScreenIntent: de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator.ScreenIntent? = null

    fun navigationStackSize(): Int {
        return navigationTracking.size()
    }

    fun dumpHistoryStack(): String {
        return navigationTracking.toString()
    }

    @JvmOverloads
    fun openMvgMore(latitude: Double, longitude: Double, callerContext: Context) {
        EventTracker.trackScreen("open_mvg_more")
        var s = "mvgmore://"

        s += "map?latitude=$latitude&longitude=$longitude"

        val uri = Uri.parse(s)

        UriOpener.openUriWithPlayStoreAsFallback(callerContext, uri, GOOGLE_PLAYSTORE_MVG_RAD_APP_ID)
    }

    /**
     * Records the same event as the coordinate overload, but the caller supplies the full URI
     * string and the fallback package, so no query is built here.
     */
    @JvmOverloads
    fun openMvgMore(uriString: String, packageName: String, callerContext: Context) {
        EventTracker.trackScreen("open_mvg_more")

        val uri = Uri.parse(uriString)

        UriOpener.openUriWithPlayStoreAsFallback(callerContext, uri, packageName)
    }

    fun currentScreen(): Screen? {
        return navigationTracking.currentScreen()
    }

    /**
     * @param locationIdFrom         optional (trip from this location)
     * @param locationIdTo           optional (trip to this location)
     * @param restorePersistentState if true and available restore location choosen at last search
     * @param addToHistory           if true the last search will be added to habbit history
     * @param activity               the calling Activity
     */
    @JvmOverloads
    fun showTripSearchByIds(locationIdFrom: String?, locationIdTo: String?, restorePersistentState: Boolean, addToHistory: Boolean, activity: Activity) {
        // Unlike showTripSearch, this passes raw location ids instead of Location objects and
        // always sets CHANGE_FOCUS. It never sets AUTO_START_SEARCH and never forces a new
        // activity.
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_SEARCH)

        // A null id leaves its key out entirely, so the receiver finds no key rather than a null
        // value.
        if (locationIdFrom != null) {
            extras.putString(BundleKey.Trip.LOCATION_ID_FROM, locationIdFrom)
        }

        if (locationIdTo != null) {
            extras.putString(BundleKey.Trip.LOCATION_ID_TO, locationIdTo)
        }
        extras.putBoolean(BundleKey.Shared.ADD_STATION_TO_HISTORY, addToHistory)
        extras.putBoolean(BundleKey.Trip.RESTORE_PERSISTENT_STATE, restorePersistentState)
        extras.putBoolean(BundleKey.Trip.CHANGE_FOCUS, true)

        navigate(activity, Screen.TRIP_SEARCH.activityClazz, extras)
    }

    fun showZoomInfomationForStation(callerActivity: Activity, stationIdShow: Int?, stationIdsToLoad: Array<Int>) {
        // Validate.notNull throws NullPointerException with the given message, so a null
        // stationIdShow fails here before the App cache is reset or anything is started.
        Validate.notNull<Int>(stationIdShow, "stationIdShow must not be null!")
        Validate.notNull<Array<Int>>(stationIdsToLoad, "stationIdsToLoad must not be null!")

        (callerActivity.application as App).resetCache()

        // After the App cache reset, only ids greater than zero are passed on; for example [5, 0,
        // -3, 7] becomes [5, 7]. The list is sized up front to the input length.
        val onlyPositiveIds = ArrayList<Int>(stationIdsToLoad.size)
        for (id in stationIdsToLoad) {
            if (id > 0) {
                onlyPositiveIds.add(id)
            }
        }

        // The zoom screen is started directly with startActivity, bypassing navigate. So its
        // extras sit at the top level of the Intent rather than in NAVIGATOR_EXTRAS, with no
        // NO_ANIMATION flag and no beforeNavigate call.
        val intent = Intent(callerActivity, ZoomActivity::class.java)
        intent.putExtra(BundleKey.Zoom.STATION_ID, stationIdShow)
        intent.putIntegerArrayListExtra(BundleKey.Zoom.STATION_IDS, onlyPositiveIds)

        callerActivity.startActivity(intent)
    }

    fun showNetworkMap(planId: String, initialZoomLevel: Float, initialPositionX: Float, initialPositionY: Float, callerActivity: Activity) {
        // planId is the only value checked; the three floats are passed unchanged as the plan's
        // starting zoom level and x and y position.
        Validate.notNull(planId, "planId must not be null!")

        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.NETWORK_MAP)
        extras.putFloat(BundleKey.DiagramMap.INITIAL_ZOOM_LEVEL, initialZoomLevel)
        extras.putFloat(BundleKey.DiagramMap.INITIAL_POSITION_X, initialPositionX)
        extras.putFloat(BundleKey.DiagramMap.INITIAL_POSITION_Y, initialPositionY)
        extras.putString(BundleKey.DiagramMap.PLAN_ID, planId)

        navigate(callerActivity, NetworkPlanActivity::class.java, extras)
    }

    /**
     * Does not call clearHistory, so it is added on top of the current history;
     * showScreenIfHandable routes Screen.WHATS_NEW here.
     */
    fun showWhatsNew(callerActivity: Activity) {
        val extras = Bundle()
        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.WHATS_NEW)
        navigate(callerActivity, Screen.WHATS_NEW.activityClazz, extras)
    }

    /**
     * Shows a given Screen through the Navigator.
     * Screens that cannot be shown this way fall back to the trip search.
     *
     * @param screen                 the Screen to be shown
     * @param restoreStateIfExists   if false no state will be restored (only useful on some screens)
     * @param callerActivity         the calling Activity
     */
    @JvmOverloads
    fun showScreen(screen: Screen, restoreStateIfExists: Boolean, callerActivity: Activity) {
        // showScreenIfHandable throws ScreenNavigationNotHandableException for any Screen it has
        // no branch for. The catch then resets the history and opens a trip search with
        // addToHistory and finishIfNeeded both false, passing restoreStateIfExists through.
        try {
            showScreenIfHandable(screen, restoreStateIfExists, callerActivity)
        } catch (e: ScreenNavigationNotHandableException) {
            navigationTracking.reset()
            showTripSearch(null, null, restoreStateIfExists, false, false, callerActivity, false)
        }

    }

    @Throws(ScreenNavigationNotHandableException::class)
    private fun showScreenIfHandable(screen: Screen, restoreStateIfExists: Boolean, callerActivity: Activity) {
        Validate.notNull<Screen>(screen, "screen must not be null!")
        Validate.notNull(callerActivity, "callerActivity must not be null!")

        // Trip search, departure search, messages, more tab and network maps wipe the history
        // first, so each becomes the new root; SETTINGS and WHATS_NEW keep the history and stack
        // on top. TRIP_SEARCH also passes finishIfNeeded true, which navigate receives as
        // forceNewActivity.
        when (screen) {
            Screen.TRIP_SEARCH -> {
                clearHistory()
                showTripSearch(null, null, restoreStateIfExists, true, true, callerActivity)
            }
            Screen.DEPARTURE_SEARCH -> {
                clearHistory()
                showDepartureSearch(null, null, restoreStateIfExists, true, callerActivity)
            }
            Screen.MESSAGES -> {
                clearHistory()
                showMessages(callerActivity)
            }
            Screen.SETTINGS -> showFahrinfoSettings(callerActivity)
            Screen.MORE_TAB -> {
                clearHistory()
                showMoreTabs(callerActivity)
            }
            Screen.NETWORK_MAPS -> {
                clearHistory()
                showNetworkMaps(callerActivity)
            }
            Screen.WHATS_NEW -> showWhatsNew(callerActivity)
            else -> throw ScreenNavigationNotHandableException()
        }
    }

    /**
     * Opens the Ems activity without product data; showTickeosProduct falls back to the same call
     * when no article number can be found.
     */
    fun showTickets(activity: Activity) {
        EmsActionBuilder().startActivity(activity)
    }

    /**
     * @param productName    Product name by app
     * @param locationName   Name of the validity start location
     * @param locationId     Station id, may be null (then the validity start point of the Ems product is not set)
     * @param validityBegin  Start of validity in milliseconds
     * @param sapId          may be null (in this case it is taken from the first ticket matching the product name)
     * @param activity       needed to actually present the ticket data to the user
     */
    fun showTickeosProduct(productName: String, locationName: String?, locationId: String?, zones: List<String>, tarifLevel: String?, comfortLevel: String?, validityBegin: Long, sapId: String?, activity: Activity) {
        var sapId = sapId
        val realSapId: String?

        if (sapId == null) {
            // With no sapId given, the first ticket matching productName supplies it, and an empty
            // match list leaves realSapId null.
            val resolvedTicket = RepositoryProvider.getTicketRepository().get().findMatchingTickets(productName)
            realSapId = if (resolvedTicket.isNotEmpty()) resolvedTicket[0].sapId else sapId
        } else {
            realSapId = sapId
        }

        // With no article number at all, the ticket screen opens without a product and nothing
        // below runs.
        if (realSapId == null) {
            EmsActionBuilder().startActivity(activity)
            return
        }

        // Applies only when productName begins with the name of Ticket.MainTicketType.ST. For an
        // id that TicketUtils.isPostTSRID accepts, the product name itself is used, with STK-E-K
        // mapped to STK-E-1. Otherwise a three-part name is reordered behind the id, e.g.
        // realSapId 123 and productName ST-A-B give 123-B-A, and any other part count gives 123.
        // Names with other prefixes use realSapId unchanged.
        sapId = if (productName.startsWith(Ticket.MainTicketType.ST.name)) {
            if (TicketUtils.isPostTSRID(realSapId)) {
                if ("STK-E-K" == productName) "STK-E-1" else productName
            } else {
                val split = productName.split('-')

                if (split.size == 3) {
                    realSapId + "-" + split[2] + "-" + split[1]
                } else {
                    realSapId
                }
            }
        } else {
            realSapId
        }

        // validityBegin is epoch milliseconds wrapped in a Date. A start stop point is attached
        // only when locationId is known, and its name may still be null.
        val productDataBuilder = EmsProductData.builder().journeyPlannerArticleNumber(sapId).validityStart(Date(validityBegin))

        if (locationId != null) {
            productDataBuilder.validityStartPoint(
                EmsStopPoint.builder()
                    .stationId(locationId)
                    .name(locationName)
                    .region("")
                    .build()
            )
        }

        val emsActionBuilder = EmsActionBuilder()
        emsActionBuilder.product(productDataBuilder.build())
            .startActivity(activity)
    }

    /**
     * finishIfNeeded is forwarded as forceNewActivity. When the caller is a BaseFragmentActivity
     * of the trip search class, that activity is restarted with a forced fragment addition;
     * otherwise the target starts on a cleared new task. autoStartSearch defaults to false for
     * Kotlin callers.
     */
    fun showTripSearch(locationFrom: Location?, locationTo: Location?, restorePersistentState: Boolean, addToHistory: Boolean, finishIfNeeded: Boolean, activity: Activity, autoStartSearch: Boolean = false) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_SEARCH)

        if (locationFrom != null) {
            extras.putParcelable(BundleKey.Trip.LOCATION_FROM, locationFrom)
        }

        if (locationTo != null) {
            extras.putParcelable(BundleKey.Trip.LOCATION_TO, locationTo)
        }
        extras.putBoolean(BundleKey.Shared.ADD_STATION_TO_HISTORY, addToHistory)
        extras.putBoolean(BundleKey.Trip.RESTORE_PERSISTENT_STATE, restorePersistentState)
        extras.putBoolean(BundleKey.Trip.AUTO_START_SEARCH, autoStartSearch)

        navigate(activity, Screen.TRIP_SEARCH.activityClazz, extras, finishIfNeeded)
    }

    /**
     * @param result          trip results, passed via the application cache
     * @param liveDataEntries optional live data entries
     * @param callerActivity  the activity which starts this activity
     */
    @JvmOverloads
    fun showTripResultsAsList(result: LoadTripResult, liveDataEntries: Collection<LiveDataEntry>?, callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_RESULTS_AS_LIST)

        // The result object travels through the App's parcelable cache under TRIP_RESULTS rather
        // than inside the Intent, so the bundle carries only the screen tag and the live data.
        val resultCache = callerActivity.application as App
        resultCache.pushToParcelableCache(BundleKey.Trip.TRIP_RESULTS, result)

        // Live data goes in as a Parcelable array here, while showTripConnectionDetails stores the
        // same LIVE_DATA key as an ArrayList, so readers must expect the type used by the screen
        // they serve.
        if (liveDataEntries != null) {
            extras.putParcelableArray(BundleKey.Trip.LIVE_DATA, liveDataEntries.toTypedArray())
        }

        // Results target the trip search activity class, so a caller that is a
        // BaseFragmentActivity of that class gets its fragments swapped instead of a new activity.
        navigate(callerActivity, Screen.TRIP_SEARCH.activityClazz, extras)
    }

    fun showTripConnectionDetails(selectionConnectionId: Long, connectionList: List<Connection>, liveDataEntries: Collection<LiveDataEntry>, callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_RESULT_CONNECTION_DETAILS)
        extras.putLong(BundleKey.Trip.SELECTED_CONNECTION_ID, selectionConnectionId)

        val resultCache = callerActivity.application as App
        // The connection list is copied into a new ArrayList and cached under CONNECTION_LIST,
        // while the selected id and the live data travel in the bundle.
        resultCache.pushArrayListToParcelableCache(BundleKey.Trip.CONNECTION_LIST, ArrayList(connectionList))

        extras.putParcelableArrayList(BundleKey.Trip.LIVE_DATA, ArrayList(liveDataEntries))

        navigate(callerActivity, Screen.TRIP_SEARCH.activityClazz, extras)
    }

    fun showTicketlist(connection: Connection, callerActivity: FragmentActivity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TICKETLIST)

        val resultCache = callerActivity.application as App

        // This overload caches the whole connection under SELECTED_CONNECTION. The other overload
        // puts a station and an optional date into the bundle instead, so the ticket list gets one
        // source or the other.
        resultCache.pushToParcelableCache(BundleKey.Trip.SELECTED_CONNECTION, connection)

        navigate(callerActivity, Screen.TICKETLIST.activityClazz, extras)
    }

    fun showTicketlist(fromStation: Location, tripDate: Date?, callerActivity: FragmentActivity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TICKETLIST)
        extras.putParcelable(BundleKey.Departures.STATION, fromStation)

        if (null != tripDate) {
            // The date is stored as epoch milliseconds and only when given, so a missing key means
            // no date.
            extras.putLong(BundleKey.Trip.TRIP_DATE, tripDate.time)
        }
        navigate(callerActivity, Screen.TICKETLIST.activityClazz, extras)
    }

    fun showTripStationDetails(station: Location, connection: Connection?, callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_RESULT_STATION_DETAILS)
        extras.putParcelable(BundleKey.Trip.STATION, station)

        // The id list is put into the bundle even when empty, as happens when connection is null.
        val stationIds = ArrayList<Int>()
        if (connection != null) {
            // A location whose divaId cannot be parsed, or which has no zoom data, is
            // skipped.
            for (location in connection.allInvolvedLocations) {
                var id: Int? = null
                try {
                    id = location.divaId
                } catch (ignored: NumberFormatException) {
                }

                if (id != null && location.hasZoomData()) {
                    stationIds.add(id)
                }
            }
        }

        // Set when any location carrying a zoom notice has the same non-null id as the shown
        // station. The loop keeps scanning after a match, which leaves the result true.
        var hasZoomNotice = false
        if (connection != null) {
            for (zoomStationLocation in connection.locationsWithZoomNotice) {
                if (zoomStationLocation.id != null && station.id != null && station.id == zoomStationLocation.id) {
                    hasZoomNotice = true
                }
            }
        }

        // Which button is offered depends on the caller's type: a departures button when coming
        // from TripActivity, a trip search button when coming from DeparturesActivity, and neither
        // from any other activity.
        val showDeparturesButton = callerActivity is TripActivity

        val showTripSearchButton = callerActivity is DeparturesActivity
        extras.putIntegerArrayList(BundleKey.Trip.STATION_IDS, stationIds)
        extras.putBoolean(BundleKey.Trip.SHOW_ZOOM_NOTICE, hasZoomNotice)
        extras.putBoolean(BundleKey.Trip.SHOW_DEPARTURES_BUTTON, showDeparturesButton)
        extras.putBoolean(BundleKey.Trip.SHOW_TRIP_BUTTON, showTripSearchButton)
        // TRIP_DATE takes the time of the connection's departure and is left out when there is no
        // connection or no departure.
        if (connection != null) {
            val departure = connection.departure
            if (departure != null) {
                val departureTime = departure.time
                extras.putLong(BundleKey.Trip.TRIP_DATE, departureTime)
            }
        }

        navigate(callerActivity, Screen.TRIP_SEARCH.activityClazz, extras)
    }

    /**
     * Same as showTripResultsAsList except for the Screen tag TRIP_RESULTS_AS_BARS; both write to
     * the same TRIP_RESULTS cache key.
     */
    @JvmOverloads
    fun showTripResultsAsBars(result: LoadTripResult, liveDataEntries: Collection<LiveDataEntry>?, callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_RESULTS_AS_BARS)

        val resultCache = callerActivity.application as App
        resultCache.pushToParcelableCache(BundleKey.Trip.TRIP_RESULTS, result)

        if (liveDataEntries != null) {
            extras.putParcelableArray(BundleKey.Trip.LIVE_DATA, liveDataEntries.toTypedArray())
        }

        navigate(callerActivity, Screen.TRIP_SEARCH.activityClazz, extras)
    }

    fun showMessages(callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.MESSAGES)

        navigate(callerActivity, Screen.MESSAGES.activityClazz, extras)
    }

    /**
     * @param line           the line whose messages are shown
     * @param callerActivity the activity which starts this activity
     */

    fun showMessageDetails(line: Line, callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.MESSAGE_DETAIL)

        // The line goes in as a Serializable under Messages.LINE; Messages.MESSAGE is not set
        // here.
        extras.putSerializable(BundleKey.Messages.LINE, line)

        navigate(callerActivity, Screen.MESSAGE_DETAIL.activityClazz, extras)
    }

    fun showMoreTabs(callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.MORE_TAB)

        navigate(callerActivity, Screen.MORE_TAB.activityClazz, extras)
    }

    fun showNetworkMaps(callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.NETWORK_MAPS)

        navigate(callerActivity, Screen.NETWORK_MAPS.activityClazz, extras)
    }

    fun showFeedbackScreen(callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.FEEDBACK)

        navigate(callerActivity, Screen.FEEDBACK.activityClazz, extras)
    }

    /**
     * Targeting this screen's activity makes navigate clear the fragment back stack and trim the
     * history when the current screen belongs to TripActivity.
     */
    fun showFahrinfoSettings(callerActivity: Activity) {
        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.SETTINGS)

        navigate(callerActivity, Screen.SETTINGS.activityClazz, extras)
    }

    /**
     * The connection goes through the App cache under Map.CONNECTION. A null showBikes falls back
     * to the stored bike preference, and zoomToConnectionPartIndex is passed on unchanged.
     */
    @JvmOverloads
    fun showConnectionMap_FootwayRouting(connection: Connection, zoomToConnectionPartIndex: Int, showBikes: Boolean?, callerActivity: Activity) {
        val extras = Bundle()
        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_CONNECTION_MAP)

        val resultCache = callerActivity.application as App
        resultCache.pushToParcelableCache(BundleKey.Map.CONNECTION, connection)

        extras.putBoolean(BundleKey.Map.BIKES_ENABLED, showBikes
            ?: PreferencesRepository.isBikeFeatureActive(callerActivity))
        extras.putInt(BundleKey.Map.ZOOM_TO_CONNECTION_PART_INDEX, zoomToConnectionPartIndex)
        navigate(callerActivity, Screen.TRIP_CONNECTION_MAP.activityClazz, extras)

    }

    /**
     * Shows the departure station map if called from the departures, otherwise the trip station map.
     *
     * @param departureLocation     optional
     * @param destinationLocation   optional
     * @param mapCenter             optional
     * @param resultCode            optional result code passed to the map screen
     * @param callerActivity        the calling Activity
     */
    @JvmOverloads
    fun showStationMap(departureLocation: Location?, destinationLocation: Location?, mapCenter: Location?, resultCode: Int?, callerActivity: Activity) {
        val extras = Bundle()
        val screen: Screen

        // From a DeparturesActivity the departure station map opens with my-location not
        // selectable; any other caller gets the trip station map with it selectable. Each optional
        // Location and the result code are added only when non-null, while the bike flag always
        // comes from the preference.
        val selectableMyLocation: Boolean
        if (callerActivity is DeparturesActivity) {
            screen = Screen.DEPARTURE_STATION_MAP
            selectableMyLocation = false
        } else {
            screen = Screen.TRIP_STATION_MAP
            selectableMyLocation = true
        }

        extras.putSerializable(BundleKey.Shared.SCREEN, screen)
        if (departureLocation != null) {
            extras.putParcelable(BundleKey.Map.SELECTED_DEPARTURE, departureLocation)
        }
        if (destinationLocation != null) {
            extras.putParcelable(BundleKey.Map.SELECTED_DESTINATION, destinationLocation)
        }
        if (mapCenter != null) {
            extras.putParcelable(BundleKey.Map.MAP_CENTER, mapCenter)
        }

        if (resultCode != null) {
            extras.putInt(BundleKey.Shared.RESULT_CODE, resultCode)
        }

        extras.putBoolean(BundleKey.Map.BIKES_ENABLED, PreferencesRepository.isBikeFeatureActive(callerActivity))
        extras.putBoolean(BundleKey.Map.MY_LOCATION_CLICKABLE, selectableMyLocation)

        navigate(callerActivity, screen.activityClazz, extras)
    }

    @JvmOverloads
    fun showDepartureSearch(locationId: String?, footwayTime: Int?, restoreFromPersistentState: Boolean, addLocationToHistory: Boolean, activity: Activity) {

        val extras = Bundle()

        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.DEPARTURE_SEARCH)
        // locationId is stored even when null, so the STATION_ID key is present but holds null.
        // footwayTime is added only when given.
        extras.putString(BundleKey.Shared.STATION_ID, locationId)
        extras.putBoolean(BundleKey.Shared.ADD_STATION_TO_HISTORY, addLocationToHistory)
        if (footwayTime != null) {
            extras.putInt(BundleKey.Departures.FOOTWAY_MINUTES, footwayTime)
        }
        extras.putBoolean(BundleKey.Departures.RESTORE_PERSISTENT_STATE, restoreFromPersistentState)

        navigate(activity, Screen.DEPARTURE_SEARCH.activityClazz, extras)
    }

    /**
     * @param location          final responseLocation from this search screen
     * @param searchActivity    the search activity whose result is set
     */

    fun sendSelectedLocationResult(location: Location, searchActivity: SearchActivity, isBringMeHomeFavorite: Boolean, requestCode: Int) {
        val resultIntent = Intent()
        resultIntent.putExtra(BundleKey.Search.SELECTED_LOCATION, location)
        resultIntent.putExtra(BundleKey.Search.IS_BRING_ME_HOME_FAVORITE, isBringMeHomeFavorite)

        // requestCode is set as the activity's result code together with the location and the
        // favourite flag. The caller receives it only once searchActivity finishes, which this
        // method does not do.
        searchActivity.setResult(requestCode, resultIntent)
    }

    /**
     * @param fragment                    the Fragment which receives the result
     * @param query                       optional search text which should be preloaded
     * @param userPosition                optional user position which should be provided to the location search
     * @param addressAndPoiSearchAllowed  if street and poi search should be allowed
     * @param isBringMeHomeFavorite       if the current search is for a bring me home favorite
     * @param showMyPlaces                if my places should be shown
     * @param requestCode                 mandatory request code, must not be 0
     */
    fun showStationSearch(fragment: Fragment, query: String?, userPosition: android.location.Location?, addressAndPoiSearchAllowed: Boolean, isBringMeHomeFavorite: Boolean, showMyPlaces: Boolean, requestCode: Int) {
        // Validate.isTrue throws IllegalArgumentException for 0. navigateForResult later writes
        // the same value under Shared.REQUEST_CODE, which resolves to the same key string as
        // Search.REQUEST_CODE.
        Validate.isTrue(requestCode != 0, "Request code is mandatory for search activity")

        val extras = Bundle()

        if (query != null) {
            extras.putString(BundleKey.Search.QUERY, query)
        }
        if (userPosition != null) {
            extras.putParcelable(Navigator.BundleKey.USER_POSITION, userPosition)
        }
        extras.putInt(BundleKey.Search.REQUEST_CODE, requestCode)
        extras.putBoolean(BundleKey.Search.ADDRESS_AND_POI_SEARCH_ALLOWED, addressAndPoiSearchAllowed)
        extras.putBoolean(BundleKey.Search.IS_BRING_ME_HOME_FAVORITE, isBringMeHomeFavorite)
        extras.putBoolean(BundleKey.Search.SHOW_MY_PLACES, showMyPlaces)

        navigateForResult(fragment, SearchActivity::class.java, extras, requestCode)
    }

    /**
     * @param activity      the calling Activity
     * @param query         optional search text which should be preloaded
     * @param userPosition  optional user position which should be provided to the location search
     */
    @Deprecated("")
    fun showStationSearch(activity: Activity, query: String?, userPosition: android.location.Location?) {
        val extras = Bundle()

        if (query != null) {
            extras.putString(BundleKey.Search.QUERY, query)
        }
        if (userPosition != null) {
            extras.putParcelable(Navigator.BundleKey.USER_POSITION, userPosition)
        }
        // Uses request code 0 and a plain navigate call, so the search activity is not started for
        // a result and nothing comes back to the caller.
        extras.putInt(BundleKey.Search.REQUEST_CODE, 0)

        navigate(activity, SearchActivity::class.java, extras)
    }

    fun showDepartureResults(location: Location, footwayMinutes: Int?, activity: Activity) {
        val extras = Bundle()
        // A null footwayMinutes is stored as 0, so the key is always present, unlike in
        // showDepartureSearch.
        extras.putInt(BundleKey.Departures.FOOTWAY_MINUTES, footwayMinutes ?: 0)
        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.DEPARTURE_RESULTS)
        extras.putParcelable(BundleKey.Departures.STATION, location)

        navigate(activity, Screen.DEPARTURE_RESULTS.activityClazz, extras)
    }

    /**
     * The only method in Navigator that adds to the shared history; the show methods themselves
     * never add screens.
     */
    fun trackFragmentReplacement(screen: Screen) {
        navigationTracking.addIfNew(screen)
    }

    fun trackBack(): Boolean {
        // True when removeTop returned a screen, false when it returned null.
        return navigationTracking.removeTop() != null
    }

    // Removes screens from the top until the next screen belongs to another activity
    private fun trackBackPreviousActivity() {
        // Example with activities A and B and history a1, b1, b2 from bottom to top: removing b2
        // leaves b1 on top, which is the same activity, so the loop goes on; removing b1 leaves
        // a1, a different activity, so it stops. The loop also ends when currentScreen or
        // previousScreen returns null, and a removed screen without an activity class never stops
        // it.
        var keepTrackingBack = true
        while (keepTrackingBack && navigationTracking.currentScreen() != null && navigationTracking.previousScreen() != null) {
            val screen = navigationTracking.removeTop()
            val currentActivity = screen!!.activityClazz
            if (currentActivity != null) {
                val previousScreen = navigationTracking.currentScreen()
                if (previousScreen != null && currentActivity != previousScreen.activityClazz) {
                    keepTrackingBack = false
                }
            }
        }
    }

    fun clearHistory() {
        navigationTracking.reset()
    }

    fun trackBackTo(screen: Screen) {
        // Pops until getCurrentTop(false) equals the target or removeTop returns null. If the
        // target is not in the history, popping goes on until nothing more is removed. E.g. with
        // TRIP_SEARCH below two result screens, targeting TRIP_SEARCH removes the two screens
        // above it.
        var backTracked = true
        while (backTracked) {
            if (navigationTracking.getCurrentTop(false) == screen) {
                break
            }
            backTracked = navigationTracking.removeTop() != null
        }
    }

    /**
     * Four-argument form for callers that need forceNewActivity without an intent flag.
     */
    fun navigate(activity: Activity, activityClazzToShow: Class<out Activity>, extras: Bundle, forceNewActivity: Boolean) {
        navigate(activity, activityClazzToShow, extras, null, forceNewActivity)
    }

    /**
     * @param activity               the calling Activity, must not be null!
     * @param activityClazzToShow    a subclass of Activity which will be shown to the user
     * @param extras                 a Bundle with extras which should be passed to the showed activity
     * @param intentFlag             optional flags of the intent
     * @param forceNewActivity       force a new activity creation in the stack
     */
    @JvmOverloads
    fun navigate(activity: Activity, activityClazzToShow: Class<out Activity>, extras: Bundle, intentFlag: Int? = null, forceNewActivity: Boolean = false) {
        Validate.notNull(activity, "callerActivity must not be null!")
        Validate.notNull(activityClazzToShow, "activityClazzToShow must not be null!")

        val intent = Intent(activity, activityClazzToShow)

        // intentFlag replaces any flags already on the Intent; NO_ANIMATION is added afterwards,
        // so it is set on every Intent that navigate starts.
        if (intentFlag != null) {
            intent.flags = intentFlag.toInt()
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // All extras travel nested in one Bundle under NAVIGATOR_EXTRAS, so receivers must read
        // that bundle rather than top-level Intent extras.
        intent.putExtra(BundleKey.NAVIGATOR_EXTRAS, extras)

        logParcelSize(extras, activityClazzToShow)

        // get the current activity screen
        val currentActivityScreen = currentScreen()
        // Handles a caller that is already of the target class. Listeners run first in both
        // branches, so the outgoing fragment gets beforeNavigate before anything changes.
        if (activity.javaClass == activityClazzToShow && activity is BaseFragmentActivity) {
            handleBeforeNavigateListeners(activity, currentActivityScreen)

            // Starts a fresh instance of the same class flagged with FORCE_FRAGMENT_ADDITION, then
            // finishes the caller after this activity's screens are trimmed from the history.
            if (forceNewActivity) {
                intent.putExtra(BaseFragmentActivity.FORCE_FRAGMENT_ADDITION, true)

                // trackBackPreviousActivity() reads currentScreen(), so it runs before the new activity is started
                trackBackPreviousActivity()
                activity.startActivity(intent)
                activity.finish()
            } else {
                // Without forcing, the running instance takes the intent through replaceFragments
                // and no new activity is started.
                activity.replaceFragments(intent, true)
            }
        } else {
            // going from the trip screen to the settings clears the fragment back stack
            // and tracks back to the trip search
            if (null != currentActivityScreen
                    && currentActivityScreen.activityClazz == TripActivity::class.java
                    && activityClazzToShow == Screen.SETTINGS.activityClazz) {
                // Pops once per entry counted before the loop. popBackStack is asynchronous, so
                // the count is read up front rather than rechecked on each pass.
                if (activity is AppCompatActivity) {
                    val supportFm = activity.getSupportFragmentManager()
                    val stackCount = supportFm.getBackStackEntryCount()
                    for (i in 0 until stackCount) {
                        supportFm.popBackStack()
                    }
                }
                // Drops the trip screens above TRIP_SEARCH from the history as well, to match the
                // cleared fragment back stack.
                trackBackTo(Screen.TRIP_SEARCH)
            }

            // Only a BaseFragmentActivity has closeDrawer here; other activities skip this step.
            if (activity is BaseFragmentActivity) {
                activity.closeDrawer()
            }

            // handle all fragments listening to beforeNavigate calls before activity creation
            handleBeforeNavigateListeners(activity, currentActivityScreen)

            // With forceNewActivity, the target starts in a new task and the existing task is
            // cleared, so Back does not return to the caller.
            if (forceNewActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            activity.startActivity(intent)
        }
    }

    private fun handleBeforeNavigateListeners(callerActivity: Activity, currentActivityScreen: Screen?) {
        if (callerActivity is FragmentActivity && currentActivityScreen != null) {
            // Finds the fragment by the simple class name of the current screen's fragmentClazz,
            // which the !! requires to be non-null. Only a fragment implementing
            // NavigationListener is notified; callers that are not a FragmentActivity, or an empty
            // history, skip this.
            val fragment = callerActivity.supportFragmentManager
                    .findFragmentByTag(currentActivityScreen.fragmentClazz!!.simpleName)
            if (fragment is NavigationListener) {
                fragment.beforeNavigate()
            }
        }
    }

    @JvmOverloads
    fun navigateForResult(fragment: Fragment, activityClazzToShow: Class<out Activity>, extras: Bundle?, requestCode: Int) {
        Validate.notNull(fragment, "callerFragment must not be null!")
        Validate.notNull(activityClazzToShow, "activityClazzToShow must not be null!")

        // The Intent is built from the fragment's host activity. Unlike navigate, no NO_ANIMATION
        // flag is set and no history or beforeNavigate handling happens.
        val intent = Intent(fragment.activity, activityClazzToShow)

        // A null extras bundle is replaced by a new one, so the request code can always be added.
        val extrasToPut = extras ?: Bundle()
        extrasToPut.putInt(BundleKey.Shared.REQUEST_CODE, requestCode)
        intent.putExtra(BundleKey.NAVIGATOR_EXTRAS, extrasToPut)

        // The result comes back to this fragment's onActivityResult with the same requestCode.
        fragment.startActivityForResult(intent, requestCode)

        logParcelSize(extrasToPut, activityClazzToShow)
    }

    /**
     * Same as showConnectionMap_FootwayRouting but without a part index, so
     * ZOOM_TO_CONNECTION_PART_INDEX is absent from the bundle.
     */
    @JvmOverloads
    fun showConnectionMap(connection: Connection, callerActivity: Activity, showBikes: Boolean?) {
        val extras = Bundle()
        extras.putSerializable(BundleKey.Shared.SCREEN, Screen.TRIP_CONNECTION_MAP)

        val resultCache = callerActivity.application as App
        resultCache.pushToParcelableCache(BundleKey.Map.CONNECTION, connection)

        extras.putBoolean(BundleKey.Map.BIKES_ENABLED, showBikes
            ?: PreferencesRepository.isBikeFeatureActive(callerActivity))

        navigate(callerActivity, Screen.TRIP_CONNECTION_MAP.activityClazz, extras)
    }

    /**
     * Measures the serialized size by writing into a pooled Parcel. The size must be read before
     * recycle returns the Parcel to the pool.
     */
    private fun getParcelSize(parcelable: Parcelable): Int {
        val parcel = Parcel.obtain()
        parcelable.writeToParcel(parcel, 0)
        val parcelSize = parcel.dataSize()
        parcel.recycle()

        return parcelSize
    }

    private fun logParcelSize(parcelable: Parcelable, activityClazzToShow: Class<*>) {
    }

    private class ScreenIntent(private val activityClazz: Class<out Activity>, private val intent: Intent, private val screen: Screen)

    // Interface Navigation
    // --------------------------------------------------------------------------------------------
    interface NavigationListener {
        /**
         * Called on the fragment of the current screen before the Navigator navigates away from it.
         */
        fun beforeNavigate()
    }

    // Interface Bundle Key
    // --------------------------------------------------------------------------------------------
    interface BundleKey {

        /**
         * Keys read by several screens. Every key in BundleKey is the Navigator class name plus a
         * suffix, so two keys with the same suffix are one key even when they sit in different
         * groups.
         */
        interface Shared {
            companion object {
                val SCREEN = Navigator::class.java.name + ".screen"
                val STATION_ID = Navigator::class.java.name + ".station_id"
                val RESULT_CODE = Navigator::class.java.name + ".result_code"
                val REQUEST_CODE = Navigator::class.java.name + ".request_code"
                val ADD_STATION_TO_HISTORY = Navigator::class.java.name + ".add_station_to_history"
                val SKIP_BACKSTACK_ADDITION = Navigator::class.java.name + ".skip_backstack_addition"
            }
        }

        /**
         * Trip.STATION equals Departures.STATION and Zoom.STATION_ID, Trip.STATION_IDS equals
         * Zoom.STATION_IDS, and Trip.RESTORE_PERSISTENT_STATE equals the Departures key. A bundle
         * given both keys of such a pair keeps only the last value.
         */
        interface Trip {
            companion object {
                val LOCATION_FROM = Navigator::class.java.name + ".location_from"
                val LOCATION_TO = Navigator::class.java.name + ".location_to"
                val LOCATION_ID_FROM = Navigator::class.java.name + ".location_id_from"
                val LOCATION_ID_TO = Navigator::class.java.name + ".location_id_to"
                val RESTORE_PERSISTENT_STATE = Navigator::class.java.name + ".restore_persistent_state"

                val AUTO_START_SEARCH = Navigator::class.java.name + ".auto_start_search"
                val CHANGE_FOCUS = Navigator::class.java.name + ".change_focus"
                val TRIP_RESULTS = Navigator::class.java.name + ".trip_results"
                val SELECTED_CONNECTION_ID = Navigator::class.java.name + ".selected_connection_id"
                val SELECTED_CONNECTION = Navigator::class.java.name + ".selected_connection"
                val CONNECTION_LIST = Navigator::class.java.name + ".connection_list"
                val LIVE_DATA = Navigator::class.java.name + ".live_data"
                val STATION = Navigator::class.java.name + ".station"
                val STATION_IDS = Navigator::class.java.name + ".station_ids"
                val SHOW_ZOOM_NOTICE = Navigator::class.java.name + ".station_ids_with_zoom_notice"
                val SHOW_DEPARTURES_BUTTON = Navigator::class.java.name + ".show_departures_button"
                val SHOW_TRIP_BUTTON = Navigator::class.java.name + ".show_trip_button"
                val TRIP_DATE = Navigator::class.java.name + ".trip_date"
            }
        }

        interface Departures {
            companion object {
                val STATION = Navigator::class.java.name + ".station"
                val FOOTWAY_MINUTES = Navigator::class.java.name + ".footway_minutes"
                val RESTORE_PERSISTENT_STATE = Navigator::class.java.name + ".restore_persistent_state"
            }
        }

        /**
         * Filled by showMessageDetails, which sets only LINE.
         */
        interface Messages {
            companion object {
                val MESSAGE = Navigator::class.java.name + ".message"
                val LINE = Navigator::class.java.name + ".line"
            }
        }

        /**
         * REQUEST_CODE has the same suffix as Shared.REQUEST_CODE, so both name one key in the
         * search bundle.
         */
        interface Search {
            companion object {
                val QUERY = Navigator::class.java.name + ".query"
                val REQUEST_CODE = Navigator::class.java.name + ".request_code"
                val SELECTED_LOCATION = Navigator::class.java.name + ".selected_location"
                val ADDRESS_AND_POI_SEARCH_ALLOWED = Navigator::class.java.name + ".address_and_poi_search_allowed"
                val IS_BRING_ME_HOME_FAVORITE = Navigator::class.java.name + ".is_bring_me_home_favorite"
                val SHOW_MY_PLACES = Navigator::class.java.name + ".show_my_places"
            }
        }

        /**
         * Filled by showStationMap and the two connection map methods. CONNECTION names an entry
         * in the App cache, not a bundle value.
         */
        interface Map {
            companion object {
                val SELECTED_DEPARTURE = Navigator::class.java.name + ".map_selected_departure"
                val SELECTED_DESTINATION = Navigator::class.java.name + ".map_selected_destination"
                val MAP_CENTER = Navigator::class.java.name + ".map_center"
                val BIKES_ENABLED = Navigator::class.java.name + ".bikes_enabled"
                val MY_LOCATION_CLICKABLE = Navigator::class.java.name + ".my_location_clickable"
                val CONNECTION = Navigator::class.java.name + ".connection"
                val ZOOM_TO_CONNECTION_PART_INDEX = Navigator::class.java.name + ".zoom_to_connection_part_index"
            }
        }

        /**
         * Filled only by showNetworkMap.
         */
        interface DiagramMap {
            companion object {
                val INITIAL_ZOOM_LEVEL = Navigator::class.java.name + ".initial_zoom_level"
                val INITIAL_POSITION_X = Navigator::class.java.name + ".initial_position_x"
                val INITIAL_POSITION_Y = Navigator::class.java.name + ".initial_position_y"
                val PLAN_ID = Navigator::class.java.name + ".plan_id"
            }
        }

        /**
         * Filled by showZoomInfomationForStation, which puts these keys directly on the Intent
         * rather than into the NAVIGATOR_EXTRAS bundle.
         */
        interface Zoom {
            companion object {
                val STATION_ID = Navigator::class.java.name + ".station"
                val STATION_IDS = Navigator::class.java.name + ".station_ids"
            }
        }

        /**
         * NAVIGATOR_EXTRAS is the one Intent extra that navigate and navigateForResult set.
         * USER_POSITION is put into the search bundle by both showStationSearch overloads.
         */
        companion object {
            /**
             * The {@link Bundle} containing all the Navigator extras is assigned as Intent extra
             * with this String as key.
             */
            val NAVIGATOR_EXTRAS = Navigator::class.java.name + ".extras"
            /**
             * The (current) user position which may be passes via an intent extra which should be provided to the location search
             */
            val USER_POSITION = Navigator::class.java.name + ".user_position"
        }
    }
}
