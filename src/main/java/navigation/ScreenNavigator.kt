/*
 * Builds the intents and extras that move the app between its screens, and keeps one shared
 * history of which screens are open. Each public open method packs its arguments into a Bundle
 * under the keys declared in GeneralExtras, tags it with a Screen value, and passes it to
 * launchActivity. launchActivity nests that bundle under one extras key and decides between three
 * paths: reuse the running activity, restart it, or start a new one, while keeping the history in
 * step. Large payloads such as trip results and connection lists go to the application object
 * rather than into the bundle, so receivers must read them from there. navigateToScreen and
 * openScreen map top-level Screen values onto these methods and fall back to trip search for any
 * screen they do not handle.
 */
package navigation

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.ZoomActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.FiTicketData
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import app.helpers.AppLauncher
import navigation.ScreenNavigator.GeneralExtras.AddressSearchExtras
import navigation.ScreenNavigator.GeneralExtras.DepartureSearchExtras
import navigation.ScreenNavigator.GeneralExtras.InformationExtras
import navigation.ScreenNavigator.GeneralExtras.LineExtras
import navigation.ScreenNavigator.GeneralExtras.ValviNorExtras
import navigation.ScreenNavigator.GeneralExtras.ScreenExtras
import navigation.ScreenNavigator.GeneralExtras.StationIdsExtras
import navigation.ScreenNavigator.GeneralExtras.StationMapExtras
import navigation.ScreenNavigator.GeneralExtras.TripExtras
import app.prefs.AppPreferences

object ScreenNavigator {

    /**
     * Fragments implement this so launchActivity can ask the one shown for the current screen to
     * reload before another screen opens.
     */
    interface Refreshable {
        fun refresh()
    }

    /**
     * Every key is the navigator's class name plus a suffix, which keeps these extras apart from
     * other keys in the same Intent or Bundle.
     */
    interface GeneralExtras {
        companion object GeneralExtrasKeys {
            /**
             * launchActivity and openStationSearch store the whole argument Bundle under this one
             * Intent key, so receivers read their extras from this nested bundle, not from the
             * Intent itself.
             */
            val extrasKey = ScreenNavigator::class.java.name + ".extras"
            val userPositionKey = ScreenNavigator::class.java.name + ".user_position"
        }

        interface ScreenExtras {
            companion object ScreenExtrasKeys {
                /**
                 * Holds the Screen enum value that tells the target activity which screen to show.
                 */
                val screenKey = ScreenNavigator::class.java.name + ".screen"
                val stationIdKey = ScreenNavigator::class.java.name + ".station_id"
                val resultCodeKey = ScreenNavigator::class.java.name + ".result_code"
                val requestCodeKey = ScreenNavigator::class.java.name + ".request_code"

                /** Determines if a station is added to the history. */
                val addStationToHistoryKey = ScreenNavigator::class.java.name + ".add_station_to_history"

                /** Determines whether the screen is kept out of the backstack. */
                val skipBackstackAdditionKey = ScreenNavigator::class.java.name + ".skip_backstack_addition"
            }
        }

        interface AddressSearchExtras {
            companion object AddressSearchExtrasKeys {
                val queryKey = ScreenNavigator::class.java.name + ".query"
                /**
                 * This has the same string as ScreenExtras.requestCodeKey, so the two refer to the
                 * same bundle entry.
                 */
                val requestCodeKey = ScreenNavigator::class.java.name + ".request_code"
                val selectedLocationKey = ScreenNavigator::class.java.name + ".selected_location"
                val addressAndPoiSearchAllowedKey = ScreenNavigator::class.java.name + ".address_and_poi_search_allowed"
                val isBringMeHomeFavoriteKey = ScreenNavigator::class.java.name + ".is_bring_me_home_favorite"
                val showMyPlacesKey = ScreenNavigator::class.java.name + ".show_my_places"
            }
        }

        interface TripExtras {
            companion object TripExtrasKeys {
                val locationFromKey = ScreenNavigator::class.java.name + ".location_from"
                val locationToKey = ScreenNavigator::class.java.name + ".location_to"
                val locationIdFromKey = ScreenNavigator::class.java.name + ".location_id_from"
                val locationIdToKey = ScreenNavigator::class.java.name + ".location_id_to"
                val restorePersistentStateKey = ScreenNavigator::class.java.name + ".restore_persistent_state"
                val autoStartSearchKey = ScreenNavigator::class.java.name + ".auto_start_search"
                val changeFocusKey = ScreenNavigator::class.java.name + ".change_focus"

                /** Value type: `LoadTripResult` */
                val tripResultsKey = ScreenNavigator::class.java.name + ".trip_results"
                val selectedConnectionIdKey = ScreenNavigator::class.java.name + ".selected_connection_id"
                val selectedConnectionKey = ScreenNavigator::class.java.name + ".selected_connection"
                val connectionListKey = ScreenNavigator::class.java.name + ".connection_list"
                val liveDataKey = ScreenNavigator::class.java.name + ".live_data"
                val stationKey = ScreenNavigator::class.java.name + ".station"
                val stationIdsKey = ScreenNavigator::class.java.name + ".station_ids"
                val stationIdsWithElevatorsZoomNoticeKey = ScreenNavigator::class.java.name + ".station_ids_with_elevators_zoom_notice"
                val stationIdsWithEscalatorsZoomNoticeKey = ScreenNavigator::class.java.name + ".station_ids_with_escalators_zoom_notice"
                val showDeparturesButtonKey = ScreenNavigator::class.java.name + ".show_departures_button"
                val showTripButtonKey = ScreenNavigator::class.java.name + ".show_trip_button"
                val tripDateKey = ScreenNavigator::class.java.name + ".trip_date"
            }
        }

        interface StationMapExtras {
            companion object StationMapExtrasKeys {
                val selectedDepartureKey = ScreenNavigator::class.java.name + ".map_selected_departure"
                val selectedDestinationKey = ScreenNavigator::class.java.name + ".map_selected_destination"
                val mapCenterKey = ScreenNavigator::class.java.name + ".map_center"
                val bikesEnabledKey = ScreenNavigator::class.java.name + ".bikes_enabled"
                val myLocationClickableKey = ScreenNavigator::class.java.name + ".my_location_clickable"
                val connectionKey = ScreenNavigator::class.java.name + ".connection"
                val zoomToConnectionPartIndexKey = ScreenNavigator::class.java.name + ".zoom_to_connection_part_index"
                val mapPanelAnchorPointYKey = ScreenNavigator::class.java.name + ".map_panel_anchor_point_y"
            }
        }

        interface InformationExtras {
            companion object InformationExtrasKeys {
                val informationUrlKey = ScreenNavigator::class.java.name + ".information_url"
            }
        }

        interface DepartureSearchExtras {
            companion object DepartureSearchExtrasKeys {
                /**
                 * This has the same string as TripExtras.stationKey and
                 * StationIdsExtras.stationKey, so a bundle can hold only one value under any of
                 * them.
                 */
                val stationKey = ScreenNavigator::class.java.name + ".station"
                val footwayMinutesKey = ScreenNavigator::class.java.name + ".footway_minutes"
                val restorePersistentStateKey = ScreenNavigator::class.java.name + ".restore_persistent_state"
            }
        }

        interface LineExtras {
            companion object LineExtrasKeys {
                val lineKey = ScreenNavigator::class.java.name + ".line"
            }
        }

        interface ValviNorExtras {
            companion object ValviNorExtrasKeys {
                val mloginKey = ScreenNavigator::class.java.name + ".mlogin"
                val profileKey = ScreenNavigator::class.java.name + ".profile"
                val feedbackKey = ScreenNavigator::class.java.name + ".feedback"
                val suggestionsKey = ScreenNavigator::class.java.name + ".suggestions"
                val netplansKey = ScreenNavigator::class.java.name + ".netplans"
                /**
                 * Unlike the other keys, these two are not prefixed with the class name.
                 */
                val useCaseKey = "usecase"
                val onTopOfProductsKey = ".onTopOfProducts"
            }
        }

        interface StationIdsExtras {
            companion object StationIdsExtrasKeys {
                val stationKey = ScreenNavigator::class.java.name + ".station"
                val stationIdsKey = ScreenNavigator::class.java.name + ".station_ids"
            }
        }
    }

    /**
     * A single history shared by every activity, because it lives in an object; each method below
     * that clears, pushes or pops it changes what every later launch sees.
     */
    private val screenHistory = ScreenHistory()

    /**
     * Top-level screens that clear the history first start a new back-navigation path; SETTINGS
     * and PRIVACY_SETTINGS leave it alone, so they stack on the current path. Any other Screen
     * value throws, which openScreen turns into a trip search. For example, DEPARTURE_RESULTS
     * reaches the else branch.
     */
    @Throws(NavigationException::class)
    private fun navigateToScreen(screen: Screen, restoreStateIfExists: Boolean, callerActivity: Activity) {
        when (screen) {
            Screen.TRIP_SEARCH -> {
                clearScreenHistory()
                openTripSearch(
                    null,
                    null,
                    restoreStateIfExists,
                    addToHistory = true,
                    finishIfNeeded = true,
                    activity = callerActivity
                )
            }
            Screen.DEPARTURE_SEARCH -> {
                clearScreenHistory()
                openDepartureSearch(
                    null,
                    null,
                    restoreFromPersistentState = restoreStateIfExists,
                    addLocationToHistory = true,
                    activity = callerActivity
                )
            }
            Screen.MESSAGES -> {
                clearScreenHistory()
                openMessages(callerActivity)
            }
            Screen.SETTINGS -> {
                openSettings(callerActivity)
            }
            Screen.MORE -> {
                clearScreenHistory()
                openMore(callerActivity)
            }
            Screen.NETWORK_MAPS -> {
                clearScreenHistory()
                openNetworkMaps(callerActivity)
            }
            Screen.PRIVACY_SETTINGS -> {
                openPrivacySettings(callerActivity)
            }
            else -> {
                throw NavigationException()
            }
        }
    }

    /**
     * @param departureLocation A location that should be selected as the selected departure
     * @param destinationLocation A location that should be selected as the selected destination
     * @param mapCenter A location that should be the center of the map
     * @param resultCode The result code to return to the caller
     * @param callerActivity The activity that called this method, used to determine which station map is shown
     */
    fun openStationMap(departureLocation: Location?, destinationLocation: Location?, mapCenter: Location?, resultCode: Int?, callerActivity: Activity) {
        val bundle = Bundle()
        val screen: Screen
        val isMyLocationClickable: Boolean
        // The caller's class picks the variant: from DeparturesActivity the departure station map
        // opens with the my-location control disabled, and from any other activity the trip
        // station map opens with it enabled.
        if (callerActivity is DeparturesActivity) {
            screen = Screen.DEPARTURE_STATION_MAP
            isMyLocationClickable = false
        } else {
            screen = Screen.TRIP_STATION_MAP
            isMyLocationClickable = true
        }
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        if (departureLocation != null) bundle.putParcelable(StationMapExtras.selectedDepartureKey, departureLocation)
        if (destinationLocation != null) bundle.putParcelable(StationMapExtras.selectedDestinationKey, destinationLocation)
        if (mapCenter != null) bundle.putParcelable(StationMapExtras.mapCenterKey, mapCenter)
        if (resultCode != null) bundle.putInt(ScreenExtras.resultCodeKey, resultCode)
        // Reads the bike preference at launch time, so a later change to the setting does not
        // reach a map that is already open.
        bundle.putBoolean(StationMapExtras.bikesEnabledKey, AppPreferences.isBikeFeatureActive(callerActivity))
        bundle.putBoolean(StationMapExtras.myLocationClickableKey, isMyLocationClickable)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    /**
     * Clears the history and forces a new activity, so the ticketing screen opens as a fresh start
     * with nothing behind it in the history.
     */
    fun openMobileTicketingOptions(callerActivity: Activity, mlogin: Boolean = false, profile: Boolean = false) {
        val bundle = Bundle()
        bundle.putSerializable(ScreenExtras.screenKey, Screen.MOBILITY_TICKETING)
        bundle.putBoolean(ValviNorExtras.mloginKey, mlogin)
        bundle.putBoolean(ValviNorExtras.profileKey, profile)
        clearScreenHistory()
        launchActivity(callerActivity, Screen.MOBILITY_TICKETING.activityClazz, bundle, forceNewActivity = true)
    }

    fun openMobileTicketing(activity: Activity) {
        ScreenNavigator.openMobileTicketingOptions(activity)
    }

    fun openTripResultConnectionDetails(selectionConnectionId: Long, connectionList: List<Connection>, liveDataEntries: Collection<LiveDataEntry>, showBikes: Boolean?, callerActivity: Activity) {
        val bundle = Bundle()
        bundle.putSerializable(ScreenExtras.screenKey, Screen.TRIP_RESULT_CONNECTION_DETAILS)
        bundle.putLong(TripExtras.selectedConnectionIdKey, selectionConnectionId)
        // The connection list goes to the application object under connectionListKey, not into the
        // bundle. Live data goes into the bundle as an ArrayList, while the results methods below
        // pass it as an array.
        getApp(callerActivity).putParcelableList(TripExtras.connectionListKey, ArrayList(connectionList))
        bundle.putParcelableArrayList(TripExtras.liveDataKey, ArrayList(liveDataEntries))
        // A null showBikes falls back to the stored bike preference. Either value is stored under
        // the station map's bikes key.
        bundle.putBoolean(StationMapExtras.bikesEnabledKey, showBikes ?: AppPreferences.isBikeFeatureActive(callerActivity))
        launchActivity(callerActivity, Screen.TRIP_SEARCH.activityClazz, bundle)
    }

    /**
     * The result is kept on the application object and only the flags travel in the bundle.
     * skipBackstackAddition is the negation of addToBackStack, so passing false stores true. The
     * screen runs in the trip search's activity class.
     */
    fun openTripResultsAsBars(result: LoadTripResult, liveDataEntries: Collection<LiveDataEntry>?, callerActivity: Activity, addToBackStack: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable(ScreenExtras.screenKey, Screen.TRIP_RESULTS_AS_BARS)
        getApp(callerActivity).putParcelable(TripExtras.tripResultsKey, result)
        bundle.putBoolean(ScreenExtras.skipBackstackAdditionKey, !addToBackStack)
        if (liveDataEntries != null) bundle.putParcelableArray(TripExtras.liveDataKey, liveDataEntries.toTypedArray())
        launchActivity(callerActivity, Screen.TRIP_SEARCH.activityClazz, bundle)
    }

    /**
     * Same as openTripResultsAsBars except for the Screen value, so the receiving activity picks
     * the list layout from screenKey alone.
     */
    fun openTripResultsAsList(result: LoadTripResult, liveDataEntries: Collection<LiveDataEntry>?, callerActivity: Activity, addToBackStack: Boolean) {
        val bundle = Bundle()
        bundle.putSerializable(ScreenExtras.screenKey, Screen.TRIP_RESULTS_AS_LIST)
        getApp(callerActivity).putParcelable(TripExtras.tripResultsKey, result)
        bundle.putBoolean(ScreenExtras.skipBackstackAdditionKey, !addToBackStack)
        if (liveDataEntries != null) bundle.putParcelableArray(TripExtras.liveDataKey, liveDataEntries.toTypedArray())
        launchActivity(callerActivity, Screen.TRIP_SEARCH.activityClazz, bundle)
    }

    /**
     * finishIfNeeded is passed on as forceNewActivity. When the caller already is the trip
     * activity, this makes launchActivity restart it instead of swapping screens in place.
     */
    fun openTripSearch(locationFrom: Location?, locationTo: Location?, restorePersistentState: Boolean, addToHistory: Boolean, finishIfNeeded: Boolean, activity: Activity, autoStartSearch: Boolean = false) {

        val bundle = Bundle()
        val screen = Screen.TRIP_SEARCH
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        if (locationFrom != null) bundle.putParcelable(TripExtras.locationFromKey, locationFrom)
        if (locationTo != null) bundle.putParcelable(TripExtras.locationToKey, locationTo)
        bundle.putBoolean(ScreenExtras.addStationToHistoryKey, addToHistory)
        bundle.putBoolean(TripExtras.restorePersistentStateKey, restorePersistentState)
        bundle.putBoolean(TripExtras.autoStartSearchKey, autoStartSearch)

        launchActivity(activity, screen.activityClazz, bundle, forceNewActivity = finishIfNeeded)
    }

    /**
     * Unlike openTripSearch, locations arrive as ID strings, focus change is always requested, and
     * the launch is never forced.
     */
    fun openTripSearchByIds(locationIdFrom: String?, locationIdTo: String?, restorePersistentState: Boolean, addToHistory: Boolean, activity: Activity) {

        val bundle = Bundle()
        val screen = Screen.TRIP_SEARCH
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        if (locationIdFrom != null) bundle.putString(TripExtras.locationIdFromKey, locationIdFrom)
        if (locationIdTo != null) bundle.putString(TripExtras.locationIdToKey, locationIdTo)
        bundle.putBoolean(ScreenExtras.addStationToHistoryKey, addToHistory)
        bundle.putBoolean(TripExtras.restorePersistentStateKey, restorePersistentState)
        bundle.putBoolean(TripExtras.changeFocusKey, true)
        launchActivity(activity, screen.activityClazz, bundle)
    }

    fun openStationDetails(station: Location, connection: Connection?, callerActivity: Activity, outOfOrderInfo: OutOfOrderInfo?=null) {
        val bundle = Bundle()
        bundle.putSerializable(ScreenExtras.screenKey, Screen.TRIP_RESULT_STATION_DETAILS)
        bundle.putParcelable(TripExtras.stationKey, station)
        val stationIdsForZoom: ArrayList<Int> = ArrayList()
        var hasOutOfOrderElevator = false
        var hasOutOfOrderEscalator = false
        // A connection takes precedence over outOfOrderInfo. With neither, the zoom list is empty
        // and both out-of-order flags stay false.
        if (connection != null) {
            connection.allInvolvedLocations.forEach {
                var stationId: Int? = null
                // A location whose divaId throws NumberFormatException leaves stationId null and
                // is skipped. So only locations with a readable id and zoom data reach the list.
                try {
                    stationId = it.divaId
                } catch (ignored: NumberFormatException) {
                }
                if (stationId != null && it.hasZoomData()) stationIdsForZoom.add(stationId)
            }
            hasOutOfOrderEscalator = connection.locationHasZoomNotice(station, true, false)
            hasOutOfOrderElevator = connection.locationHasZoomNotice(station, false, true)
        } else if (outOfOrderInfo != null) {
            hasOutOfOrderEscalator=outOfOrderInfo.hasOutOfOrderEscalator
            hasOutOfOrderElevator=outOfOrderInfo.hasOutOfOrderElevator
        }
        // The departures button shows only when the caller is TripActivity, and the trip button
        // only when it is DeparturesActivity. From any other caller both are false.
        val hasStationDepartures = callerActivity is TripActivity
        val hasStationTrip = callerActivity is DeparturesActivity
        bundle.putIntegerArrayList(TripExtras.stationIdsKey, stationIdsForZoom)
        bundle.putBoolean(TripExtras.stationIdsWithElevatorsZoomNoticeKey, hasOutOfOrderElevator)
        bundle.putBoolean(TripExtras.stationIdsWithEscalatorsZoomNoticeKey, hasOutOfOrderEscalator)
        bundle.putBoolean(TripExtras.showDeparturesButtonKey, hasStationDepartures)
        bundle.putBoolean(TripExtras.showTripButtonKey, hasStationTrip)
        // The trip date is stored only when a connection with a departure is given. Otherwise the
        // key is absent.
        if (connection != null) connection.departure?.let { bundle.putLong(TripExtras.tripDateKey, it.time) }
        launchActivity(callerActivity, Screen.TRIP_SEARCH.activityClazz, bundle)
    }

    fun openZoomMap(callerActivity: Activity, stationIdShow: Int, stationIdsToLoad: Array<Int>) {
        val app = getApp(callerActivity)
        // The application state is reset before the zoom screen starts. This launch bypasses
        // launchActivity, so its extras sit directly on the Intent and carry no screen key.
        app.resetState()
        val stationIds = ArrayList<Int>(stationIdsToLoad.size)
        // Only positive ids are kept. For example, [5, 0, -1, 7] becomes [5, 7], while
        // stationIdShow is passed unfiltered.
        stationIdsToLoad.forEach {
            if (it > 0) stationIds.add(it)
        }
        val intent = Intent(callerActivity, ZoomActivity::class.java)
        intent.putExtra(StationIdsExtras.stationKey, stationIdShow)
        intent.putIntegerArrayListExtra(StationIdsExtras.stationIdsKey, stationIds)
        callerActivity.startActivity(intent)
    }

    /**
     * Answers by calling pop, so when a screen exists this call also removes it from the history.
     */
    fun hasScreenHistory(): Boolean {
        return null != screenHistory.pop()
    }

    /**
     * Pops screens off the history for as long as the popped screen belongs to the same
     * activity as the screen below it.
     */
    private fun collapseSameActivityScreens() {
        // The screen whose activity differs from the one now on top is also popped before the loop
        // stops. The loop therefore ends with a screen of another activity on top, or when fewer
        // than two screens remain.
        var continueMoving = true
        while (continueMoving) {
            if (screenHistory.currentScreen() == null || screenHistory.previousScreen() == null) {
                return // no more screens
            }
            val poppedScreen = screenHistory.pop() ?: return
            val currentScreen = screenHistory.currentScreen() ?: return // no more screens
            if (poppedScreen.activityClazz != currentScreen.activityClazz) {
                continueMoving = false // stop, we reached a different screen's activity
            }
        }
    }

    /** Pops screens until the given screen is on top or the history is empty. */
    fun popUntilScreen(screen: Screen) {
        // The empty body is intended: the condition itself pops. It stops as soon as the given
        // screen is on top or pop returns null.
        while (screenHistory.currentScreen() != screen && screenHistory.pop() != null) {
        }
    }

    fun pushScreen(screen: Screen) {
        screenHistory.push(screen)
    }

    fun clearScreenHistory() {
        screenHistory.clear()
    }

    fun currentScreen(): Screen? {
        return screenHistory.currentScreen()
    }

    fun openCompanionAppInfo(packageManager: PackageManager, context: Context) {
        try {
            // Opens a fixed web page with ACTION_VIEW. Any exception, such as having no app to
            // handle the link, is swallowed, so a failure leaves the user where they were.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.transitco.example/apps/go")))
        } catch (e: Exception) {
            // ignored
        }
    }

    fun openTransferGuide(packageManager: PackageManager, context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.transitco.example/umsteigen")))
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Finds the fragment by the simple name of the current screen's fragment class. The !! throws
     * if that screen has no fragment class, and non-Refreshable fragments are skipped.
     */
    private fun refreshCurrentFragment(activity: Activity, currentScreen: Screen?) {
        if (activity is FragmentActivity && currentScreen != null) {
            val fm: FragmentManager = activity.supportFragmentManager
            val fragment = fm.findFragmentByTag(currentScreen.fragmentClazz!!.simpleName)
            if (fragment != null && fragment is Refreshable) {
                fragment.refresh()
            }
        }
    }

    private fun attachParcelable(parcelable: Parcelable, activityClazzToShow: Class<*>) {
        // intentionally empty
    }

    @JvmOverloads
    fun launchActivity(activity: Activity, activityClazzToShow: Class<out Activity>, extras: Bundle, intentFlag: Int? = null, forceNewActivity: Boolean = false) {
        val intent = Intent(activity, activityClazzToShow)
        // A given intentFlag replaces all existing flags. FLAG_ACTIVITY_NO_ANIMATION is then added
        // on top, so it is set on every launch.
        if (intentFlag != null) {
            intent.flags = intentFlag
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra(GeneralExtras.extrasKey, extras)
        attachParcelable(extras, activityClazzToShow)

        val currentScreen = ScreenNavigator.currentScreen()
        // This branch runs only when the caller is a BaseFragmentActivity of exactly the target
        // class. A same-class caller of another type takes the else path and starts a new
        // activity.
        if (activity.javaClass == activityClazzToShow && activity is BaseFragmentActivity) {
            // Always refresh
            refreshCurrentFragment(activity, currentScreen)

            if (forceNewActivity) {
                // Forcing starts a fresh copy of the same activity class and finishes this one.
                // The force-addition extra is set on the intent, and the history is first cut back
                // to below this activity's run of screens.
                intent.putExtra(BaseFragmentActivity.getForceAdditionKey(), true)

                // remove the same activity from the backstack
                collapseSameActivityScreens()
                activity.startActivity(intent)
                activity.finish()
            } else {
                // Without forcing, the running activity switches to the requested screen itself,
                // and no new activity starts.
                activity.openScreenFromIntent(intent, true)
            }
        } else {
            // This applies only when the current screen belongs to TripActivity and the target is
            // the settings activity.
            if (currentScreen != null && currentScreen.activityClazz == TripActivity::class.java && activityClazzToShow == Screen.SETTINGS.activityClazz) {
                // Clear fragments from the backstack when opening the settings
                // from the trip activity
                if (activity is AppCompatActivity) {
                    val fm = activity.supportFragmentManager
                    // The count is read once, and one popBackStack is queued per entry, so every
                    // fragment back-stack entry is removed.
                    for (i in 0 until fm.backStackEntryCount) {
                        fm.popBackStack()
                    }
                }
                // Also clear the screen history back to the trip search
                popUntilScreen(Screen.TRIP_SEARCH)
            }

            if (activity is BaseFragmentActivity) {
                activity.closeDrawerIfOpen()
            }

            refreshCurrentFragment(activity, currentScreen)

            if (forceNewActivity) {
                // These flags clear the whole task, so the new activity becomes its only one and
                // Back no longer returns to earlier activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }
    }

    fun historySize(): Int {
        return screenHistory.size()
    }

    fun dumpHistoryStack(): String = screenHistory.toString()

    fun openCompanionAppMap(latitude: Double, longitude: Double, deeplink: String?, callerContext: Context) {

        Analytics.trackEvent("open_mvgo")

        // A given deeplink gets a client id parameter added with "&", so it must already contain a
        // query. Without one, a map URI is built from the coordinates.
        val uriString = (deeplink?.let { "${deeplink}&client_id=YOUR_CLIENT_ID" } ?: "transitgo://map?latitude=${latitude}&longitude=${longitude}")
        val finalDeeplink = Uri.parse(uriString)
        // The last argument is the fallback target passed to AppLauncher for when the URI cannot
        // be opened.
        AppLauncher.openUriWithFallback(callerContext, finalDeeplink, "example.transitco.more")
    }

    fun returnLocationResult(location: Location, searchActivity: SearchActivity, isBringMeHomeFavorite: Boolean, requestCode: Int) {
        val result = Intent()
        // The cast selects the Parcelable overload of putExtra. The method sets the result but
        // does not finish searchActivity, so the caller has to close it.
        result.putExtra(AddressSearchExtras.selectedLocationKey, location as Parcelable)
        result.putExtra(AddressSearchExtras.isBringMeHomeFavoriteKey, isBringMeHomeFavorite)
        searchActivity.setResult(requestCode, result)
    }

    fun openInformationPage(callerActivity: Activity, informationUrl: String) {
        val bundle = Bundle()
        bundle.putString(InformationExtras.informationUrlKey, informationUrl)
        val screen = Screen.CURRENT_INFORMATION
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    fun openDepartureResults(location: Location, footwayMinutes: Int?, activity: Activity) {

        val bundle = Bundle()
        // A null footwayMinutes is stored as 0, while openDepartureSearch leaves the key out
        // instead.
        bundle.putInt(DepartureSearchExtras.footwayMinutesKey, footwayMinutes ?: 0)
        val screen = Screen.DEPARTURE_RESULTS
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        bundle.putParcelable(DepartureSearchExtras.stationKey, location)
        launchActivity(activity, screen.activityClazz, bundle)
    }

    /**
     * Opens the station search; the chosen location comes back to [fragment]'s onActivityResult
     * under [requestCode], which the search also returns as its result code.
     */
    fun openStationSearch(fragment: Fragment, query: String?, userPosition: android.location.Location?, addressAndPoiSearchAllowed: Boolean, isBringMeHomeFavorite: Boolean, showMyPlaces: Boolean, requestCode: Int) {
        val bundle = Bundle()
        if (query != null) bundle.putString(AddressSearchExtras.queryKey, query)
        if (userPosition != null) bundle.putParcelable(GeneralExtras.userPositionKey, userPosition)
        bundle.putInt(AddressSearchExtras.requestCodeKey, requestCode)
        bundle.putBoolean(AddressSearchExtras.addressAndPoiSearchAllowedKey, addressAndPoiSearchAllowed)
        bundle.putBoolean(AddressSearchExtras.isBringMeHomeFavoriteKey, isBringMeHomeFavorite)
        bundle.putBoolean(AddressSearchExtras.showMyPlacesKey, showMyPlaces)
        val intent = Intent(fragment.requireActivity(), SearchActivity::class.java)
        intent.putExtra(GeneralExtras.extrasKey, bundle)
        fragment.startActivityForResult(intent, requestCode)
    }

    fun openDepartureSearch(locationId: String?, footwayTime: Int?, restoreFromPersistentState: Boolean, addLocationToHistory: Boolean, activity: Activity) {

        val bundle = Bundle()
        val screen = Screen.DEPARTURE_SEARCH
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        // The id is stored even when null, so the key exists with a null value.
        bundle.putString(ScreenExtras.stationIdKey, locationId)
        bundle.putBoolean(ScreenExtras.addStationToHistoryKey, addLocationToHistory)
        footwayTime?.let { bundle.putInt(DepartureSearchExtras.footwayMinutesKey, it) }
        bundle.putBoolean(DepartureSearchExtras.restorePersistentStateKey, restoreFromPersistentState)

        launchActivity(activity, screen.activityClazz, bundle)
    }

    fun openSettings(callerActivity: Activity) {
        val bundle = Bundle()
        val screen = Screen.SETTINGS
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    fun openMessageDetail(line: Line, callerActivity: Activity) {
        val bundle = Bundle()
        val screen = Screen.MESSAGE_DETAIL
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        bundle.putSerializable(LineExtras.lineKey, line)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    fun openMessages(callerActivity: Activity) {
        val bundle = Bundle()
        val screen = Screen.MESSAGES
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    fun openMobileTicketingUseCase(callerActivity: Activity, useCase: String, onTopOfProducts: Boolean) {
        val bundle = Bundle()
        val screen = Screen.MOBILITY_TICKETING
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        bundle.putString(ValviNorExtras.useCaseKey, useCase)
        bundle.putBoolean(ValviNorExtras.onTopOfProductsKey, onTopOfProducts)
        clearScreenHistory()
        launchActivity(callerActivity, screen.activityClazz, bundle, forceNewActivity = true)
    }

    fun openMore(callerActivity: Activity) {
        val bundle = Bundle()
        val screen = Screen.MORE
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    /**
     * Opens the ticketing activity in feedback mode with a forced launch. Unlike
     * openMobileTicketingOptions, it keeps the history.
     */
    fun openFeedback(callerActivity: Activity) {
        Analytics.trackEvent("feedback")
        val bundle = Bundle()
        val screen = Screen.MOBILITY_TICKETING
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        bundle.putBoolean(ValviNorExtras.feedbackKey, true)
        launchActivity(callerActivity, screen.activityClazz, bundle, forceNewActivity = true)
    }

    fun openNetworkMaps(callerActivity: Activity) {
        Analytics.trackEvent("network_plans_list")
        val bundle = Bundle()
        val screen = Screen.NETWORK_MAPS
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        // The netplans flag is set on the ticketing extras key. A direct call keeps the history,
        // while the navigateToScreen path clears it first.
        bundle.putBoolean(ValviNorExtras.netplansKey, true)
        launchActivity(callerActivity, screen.activityClazz, bundle, forceNewActivity = true)
    }

    /**
     * The ticket data travels under the suggestions key. The launch is not forced, so a ticketing
     * activity that is already running shows it in place.
     */
    fun openTicket(callerActivity: Activity, ticketData: FiTicketData) {
        val bundle = Bundle()
        val screen = Screen.MOBILITY_TICKETING
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        bundle.putSerializable(ValviNorExtras.suggestionsKey, ticketData)

        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    fun openPrivacySettings(callerActivity: Activity) {
        val bundle = Bundle()
        val screen = Screen.PRIVACY_SETTINGS
        bundle.putSerializable(ScreenExtras.screenKey, screen)
        launchActivity(callerActivity, screen.activityClazz, bundle)
    }

    /**
     * Entry point for top-level navigation. For an unsupported screen it clears the history and
     * opens trip search, with nothing added to the history and no forced restart.
     */
    fun openScreen(screen: Screen, restoreStateIfExists: Boolean, callerActivity: Activity) {
        try {
            navigateToScreen(screen, restoreStateIfExists, callerActivity)
        } catch (e: NavigationException) {
            screenHistory.clear()
            openTripSearch(
                null,
                null,
                restoreStateIfExists,
                addToHistory = false,
                finishIfNeeded = false,
                activity = callerActivity
            )
        }
    }
}
