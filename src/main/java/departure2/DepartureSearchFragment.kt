/*
 * Runs the screen where a user picks a departure station and an optional footway time, then opens
 * the departure results for that station. onCreateView builds the view once and wires a
 * LocationSelectorController, a station history list, a minute-picker dialog and a search button
 * that checks connectivity first. The station can come from fragment arguments, a restored JSON
 * state, a history tap, the station search result in onActivityResult, or the first nearby station
 * found from the user's position. onPause writes the selected station and minutes as JSON through
 * PreferencesRepository, and onCreateView reads that JSON back only when the arguments ask for a
 * restore. The options menu shows a changed-settings icon and a delete-all-alarms action while
 * alarms are pending.
 */
package departure2

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.helpers.LocationHistoryFilter
import app.helpers.LocationSelectorController
import app.helpers.SelectorType
import app.helpers.TourGuideSequenceHandler
import app.history.ServiceLocator2
import app.myplaces.MyPlaceClickListener
import app.transit.HistoryList
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.GeoMathUtil
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.JsonObjects
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import location.tracking.AbstractLocationFragment as LocationAwareFragment
import myplaces.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutsView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.fragments.MinutePicker
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras.AddressSearchExtras
import navigation.ScreenNavigator.GeneralExtras.DepartureSearchExtras
import navigation.ScreenNavigator.GeneralExtras.ScreenExtras
import navigation.Screen
import org.apache.commons.lang3.StringUtils
import trip.history.HistoryListBehaviour
import java.util.concurrent.Callable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import tourguide.tourguide.Overlay

/**
 * Station and minute selection live in locationSelectorBehaviourDecorator and clockSelectionValue.
 * Most members are nullable and filled in onCreate or onCreateView, so later callbacks dereference
 * them with !! and rely on that order.
 */
class DepartureSearchFragment : LocationAwareFragment() {
    private var rootView: View? = null
    private var locationSelectorView: LocationSelector? = null
    private var locationSelectorBehaviourDecorator: LocationSelectorController? = null
    private var searchButton: Button? = null
    private var clockIcon: IconFontTextView? = null
    private var clockSelection: TextView? = null
    private var listView: RecyclerView? = null
    private var historyListBehaviour: HistoryListBehaviour<LocationHistoryItem>? = null

    /**
     * Footway time in minutes sent with the departure search; 0 means departures from now.
     */
    private var clockSelectionValue = 0
    private var departureHistoryList: HistoryList<LocationHistoryItem>? = null

    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null

    override fun getScreen(): Screen {
        return Screen.DEPARTURE_SEARCH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment receives none of the options-menu callbacks below.
        setHasOptionsMenu(true)
        // Created here but left empty; onCreateView fills it from the station history before the
        // list behaviour is built on it.
        departureHistoryList = HistoryList()
        // If the host is a BaseFragmentActivity it gets the same handler, so it and this
        // fragment's help action drive one tour sequence.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).setTourGuideHandler(tourGuideSequenceHandler!!)
        }
        EventTracker.trackScreen("departure_search")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_departure_actions, menu)
        // Shows the alarm action at inflation. onPrepareOptionsMenu then sets its visibility again
        // each time the menu is shown.
        if (ServiceLocator2.getSettings().hasPendingAlarms()) {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = true
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The settings icon switches to its changed variant while connection- or
        // departure-relevant settings differ from their defaults.
        if (PreferencesRepository.areConnectionOrDepartureRelevantSettingsChanged(activity!!)) {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings_changed)
        } else {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings)
        }
        if (ServiceLocator2.getSettings().hasPendingAlarms()) {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = true
        } else {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The settings item is handled before the when and always consumes the click.
        if (itemId == R.id.action_fahrinfo_settings) {
            ScreenNavigator.openSettings(activity!!)
            return true
        }
        return when (itemId) {
            R.id.action_delete_all_alarms -> {
                // Clears the stored alarms, then tells NotificationBroadcastReceiver to cancel
                // every scheduled alarm.
                ServiceLocator2.getSettings().deleteAll()
                val alarmActionIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                alarmActionIntent.putExtra(
                    NotificationBroadcastReceiver.EXTRA_ACTION,
                    NotificationBroadcastReceiver.ACTION_CANCEL_ALL_ALARMS
                )
                activity!!.sendBroadcast(alarmActionIntent)
                // Re-runs onPrepareOptionsMenu, which hides the delete action now that no alarms
                // are pending.
                activity!!.invalidateOptionsMenu()
                true
            }
            R.id.action_help -> {
                // Each Help press advances the tour guide, or starts it if it is not running.
                tourGuideSequenceHandler!!.nextOrStart()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached for the fragment's lifetime. When the view is recreated, all
        // setup below, argument handling included, is skipped and the same view is returned.
        if (rootView != null) return rootView
        rootView =
            inflater.inflate(R.layout.departure_search_fragment, container, false)
        // Loads station-type entries from the stored history into the shared list before the list
        // behaviour below is attached to it.
        departureHistoryList!!.replaceAll(
            ServiceLocator2.getHistory()
                .findLocationHistory(Location.LocationType.STATION).toList()
        )
        locationSelectorView = rootView!!.findViewById(R.id.location_selector)
        locationSelectorView!!.descriptionTextView.text = getString(R.string.fragment_departure_search__from)
        locationSelectorView!!.searchView.queryHint = getString(R.string.viewcomponent_location_selector__placeholder_station)

        // The controller gets the tracker's current position at creation time. Later fixes come
        // through provideLastUserPosition.
        locationSelectorBehaviourDecorator = LocationSelectorController(
            locationSelectorView!!,
            SelectorType.DEPARTURE,
            this,
            locationTracker()!!.getLocation(),
            activity!! as Context
        )
        // Tapping the field opens the station search instead of editing in place.
        setupStationSearch(locationSelectorView!!)
        locationSelectorBehaviourDecorator!!.showTourGuide(
            tourGuideSequenceHandler!!,
            context!!.getString(R.string.tourguide_hint60),
            context!!.getString(R.string.tourguide_hint61)
        )

        // Station arguments are applied only after the controller is activated.
        locationSelectorBehaviourDecorator!!.activate()

        if (arguments != null) {
            val argumentsStationId = arguments!!.getString(ScreenExtras.stationIdKey)
            // A blank or missing station ID skips preselection completely.
            if (StringUtils.isNotBlank(argumentsStationId)) {
                var location: Location? = null

                try {
                    // If the ID cannot be parsed, the error is logged, location stays null and the
                    // history step below is skipped.
                    location = ServiceLocator2.getLocations().getById(argumentsStationId)
                    if (location != null) {
                        locationSelectorBehaviourDecorator!!.setLocation(location)
                    }
                } catch (nfe: NumberFormatException) {
                    Timber.e("Failed to parse location ID (taken from fragment arguments): $argumentsStationId")
                }
                // Adds the passed station to history only if the caller asked for it and no equal
                // entry exists. If the insert throws a RuntimeException, the list is not
                // refreshed.
                if (location != null && arguments!!.getBoolean(ScreenExtras.addStationToHistoryKey)) {
                    if (!departureHistoryList!!.anyMatch(
                            LocationHistoryFilter(
                                location
                            )
                        )
                    ) {
                        val locHistItem = LocationHistoryItem(location)
                        try {
                            ServiceLocator2.getHistory().insert(locHistItem)
                            refreshHistoryList(true)
                        } catch (ignored: RuntimeException) {
                        }
                    }
                }
            }
        }

        val timeLayout = rootView!!.findViewById<RelativeLayout>(R.id.departure_time_wrapper)
        clockIcon = timeLayout.findViewById(R.id.departure_clock)
        clockSelection = timeLayout.findViewById(R.id.departure_clock_selection)

        // Adds the time picker as a circled step of the help tour.
        tourGuideSequenceHandler!!.addStep(
            timeLayout,
            activity!!.getString(R.string.tourguide_hint62),
            Overlay.Style.CIRCLE
        )
        // Each tap creates a new picker. The picker reaches this fragment through its target
        // fragment, not through a stored field.
        timeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val newFragment: DialogFragment = DepartureSearchMinutePickerFragment()
                (newFragment as DepartureSearchMinutePickerFragment).setParent(this@DepartureSearchFragment)
                newFragment.show(fragmentManager!!, "minute_picker_fragment")
            }
        })

        listView = rootView!!.findViewById(R.id.history_list)
        // The behaviour deletes a swiped entry, and marks a tapped entry as modified and reloads
        // the list from the repository before the listener below selects the station.
        historyListBehaviour = HistoryListBehaviour(
            listView!!,
            departureHistoryList!!,
            Callable { ServiceLocator2.getHistory().findLocationHistory(Location.LocationType.STATION) },
            activity!!
        )
        // A tapped entry is resolved to a full Location by its ID. If the ID is not found, the
        // current selection stays.
        historyListBehaviour!!.setItemClickListener(object : HistoryListBehaviour.HistoryItemClickListener() {
            override fun onHistoryItemClicked(historyItem: HistoryItem?) {
                val item = historyItem as LocationHistoryItem
                val location = ServiceLocator2.getLocations().getById(item.id)
                if (location != null) {
                    locationSelectorBehaviourDecorator!!.setLocation(location)
                }
            }
        })

        searchButton = rootView!!.findViewById(R.id.departure_search_btn)
        searchButton!!.typeface = Typefaces.getVialogLTRegular(activity!!)
        searchButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Without a selected station the search is refused with a message dialog.
                if (locationSelectorBehaviourDecorator!!.location == null) {
                    StyledDialog(
                        activity!!
                    ).showDialog(
                        getString(R.string.fragment_departure_search__input_empty_message),
                        DialogButton.positive(getString(R.string.ok))
                    )
                } else {
                    val cm =
                        activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetworkInfo
                    // A search needs an active connected network. Otherwise a dialog is shown and
                    // nothing is opened.
                    val isConnected = activeNetwork != null && activeNetwork.isConnected
                    if (isConnected) {
                        // Passes the station and the footway minutes, where 0 means now.
                        ScreenNavigator.openDepartureResults(
                            locationSelectorBehaviourDecorator!!.location!!,
                            clockSelectionValue, activity!!
                        )
                    } else {
                        StyledDialog(
                            activity!!
                        ).showDialog(
                            getString(R.string.fragment_departure_search__no_network_connection),
                            DialogButton.positive(getString(R.string.ok))
                        )
                    }
                }
            }
        })

        val shortCutsView = rootView!!.findViewById<MyPlacesShortcutsView>(R.id.my_places_shortcuts_view)
        // The shortcuts view is hidden and its adapter released. The click listener is still set
        // and would select the tapped place's location.
        shortCutsView.releaseAdapter()
        shortCutsView.visibility = View.GONE
        shortCutsView.setMyPlacesShortcutItemClickedClickListener(object :
            MyPlaceClickListener {
            override fun onMyPlaceClicked(myPlace: MyPlaceEntity) {
                val station = myPlace.toLocation()
                locationSelectorBehaviourDecorator!!.setLocation(station)
            }
        })

        // Restore selected station IF no specific station has been passed AND we should restore
        if (arguments != null) {
            // Restores only when no station ID was passed and the restore flag is true, and
            // returns early so the saved state is kept. In every other case where arguments exist,
            // the saved state is removed. With no arguments it is kept but not applied.
            if (StringUtils.isBlank(arguments!!.getString(ScreenExtras.stationIdKey))
                && arguments!!.getBoolean(DepartureSearchExtras.restorePersistentStateKey, false)
            ) {
                val departureSearchFragmentState =
                    PreferencesRepository.getDepartureSearchFragmentState(activity!!)
                val state =
                    DepartureSearchFragmentPersistentJsonState.fromJson(departureSearchFragmentState)
                // A restored 0 gives the now label, so an empty saved state still sets the time
                // row.
                updateFootwayTime(state.footwayTime)
                if (state.station != null) {
                    locationSelectorBehaviourDecorator!!.setLocation(state.station!!)
                }
                return rootView
            }
            // remove the saved state
            PreferencesRepository.removeDepartureSearchFragmentState(activity!!)
        }
        return rootView
    }

    /**
     * Maps minutes to an icon and label and stores the minutes for the search. For example, 0
     * gives the ZEIT glyph and the now text, and 5 gives ZEIT_GESETZT and the format string with
     * 5.
     */
    private fun updateFootwayTime(footwayTimeMinutes: Int) {
        val clockIconGlyph: String
        val clockSelectionValue: String?
        if (footwayTimeMinutes == 0) {
            clockIconGlyph = Glyphicons.ZEIT
            clockSelectionValue =
                getString(R.string.fragment_departure_search__clock_selection_now)
        } else {
            clockIconGlyph = Glyphicons.ZEIT_GESETZT
            clockSelectionValue =
                getString(R.string.fragment_departure_search__clock_x_minutes, footwayTimeMinutes)
        }
        // The local label variable has the same name as the field, so this. is needed to store the
        // minutes.
        this.clockSelectionValue = footwayTimeMinutes
        clockIcon!!.setText(clockIconGlyph)
        clockSelection!!.text = clockSelectionValue
    }

    /**
     * Dialog for choosing the footway minutes. It starts at the parent's current value and writes
     * the chosen value back through updateFootwayTime on the positive button.
     */
    class DepartureSearchMinutePickerFragment : DialogFragment() {
        /**
         * Read through the target fragment each time. It is null if setParent was never called.
         */
        private val parent get() = targetFragment as DepartureSearchFragment?

        fun setParent(parent: DepartureSearchFragment) {
            // The target fragment is used only as a link back. Request code 0 is not checked
            // anywhere.
            setTargetFragment(parent, 0)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the Builder class for convenient dialog construction

            val alertDialogbuilder = AlertDialog.Builder(activity!!)
            // Without a parent the dialog is built with no picker and no buttons.
            if (parent != null) {
                val minutePicker = MinutePicker(parent!!.clockSelectionValue, activity!!)
                alertDialogbuilder.setView(minutePicker.view)
                alertDialogbuilder.setMessage(getString(R.string.fragment_departure_search__clock_question))
                    .setPositiveButton(
                        getString(R.string.fragment_departure_search__clock_set),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // Updates both the stored minutes and the time row of the parent.
                                parent!!.updateFootwayTime(minutePicker.minuteValue)
                            }
                        })
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) { dialog, id -> }
            }

            // Create the AlertDialog object and return it
            return alertDialogbuilder.create()
        }
    }

    /**
     * With renewStateFromRepo true, the shared list is first replaced with the current station
     * history, so inserts and updates just made become visible.
     */
    private fun refreshHistoryList(renewStateFromRepo: Boolean) {
        if (renewStateFromRepo) {
            departureHistoryList!!.replaceAll(
                ServiceLocator2.getHistory()
                    .findLocationHistory(Location.LocationType.STATION)
            )
        }
        // A new adapter is installed on every refresh instead of notifying the existing one. Before
        // the list view exists, its adapter is later built from the renewed list.
        historyListBehaviour?.reloadHistory(false)
    }

    override fun onResume() {
        super.onResume()
        // Pushes the tracker's latest position on every resume, so a stale nearest-station
        // suggestion can be replaced.
        provideLastUserPosition(locationTracker()!!.getLocation())
    }

    override fun onPause() {
        super.onPause()
        // The state is saved on every pause so the next restoring onCreateView sees the latest
        // station and minutes.
        PreferencesRepository.commitDepartureSearchFragmentState(
            activity!!,
            DepartureSearchFragmentPersistentJsonState.newState(
                locationSelectorBehaviourDecorator!!.location,
                clockSelectionValue
            ).toJson()!!
        )
    }

    override fun onLocationChanged(newLocation: android.location.Location?) {
        provideLastUserPosition(newLocation)
    }

    /**
     * Passes the position to the controller without writing it into the field. It then suggests a
     * station only when none is selected or the current one is display-only. Calls before
     * onCreateView are ignored because the controller is still null.
     */
    protected fun provideLastUserPosition(newLocation: android.location.Location?) {
        if (locationSelectorBehaviourDecorator != null) {
            locationSelectorBehaviourDecorator!!.setUserLocation(
                newLocation,
                writeToTextfield = false,
                overwriteExistingValue = false
            )
            if (newLocation != null && (locationSelectorBehaviourDecorator!!.location == null || locationSelectorBehaviourDecorator!!.isSelectedLocationIsJustForDisplay)) {
                val nearby = ServiceLocator2.getLocations().findNearby(
                    newLocation.latitude,
                    newLocation.longitude,
                    SearchActivity.CLUSTER_OFFSET
                )
                if (nearby.isNotEmpty()) {

                    // Takes the first entry of the nearby list found within CLUSTER_OFFSET of the
                    // position.
                    val station = nearby[0]
                    // The distance is rounded down to a multiple of 10 by dividing, truncating and
                    // multiplying. For example, 347.8 becomes 34.78, then 34, then 340.
                    val distance: Int = (GeoMathUtil.getDistanceFromLatLon(
                        station.latitude, station.longitude,
                        newLocation.latitude, newLocation.longitude
                    ) / 10.0).toInt() * 10

                    // Marked display-only, so a real user choice, a later position fix or opening
                    // the search can replace it.
                    locationSelectorBehaviourDecorator!!.setLocation(
                        nearby[0],
                        selectedLocationIsJustForDisplay = true,
                        distanceFromUser = distance
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 200 with a non-null result. Other codes, and cancelled
        // searches without data, are ignored.
        if (requestCode == DEPARTURES_RESULT_REQUEST_CODE && data != null) {
            val selectedLocation = data.getParcelableExtra<Location>(
                AddressSearchExtras.selectedLocationKey
            )

            locationSelectorBehaviourDecorator!!.setLocation(selectedLocation!!)

            val item = LocationHistoryFilter(selectedLocation)
            // A station already in the list has its stored entry updated, and a new one is
            // inserted. The list is then reloaded from the repository either way.
            if (departureHistoryList!!.anyMatch(item)) {
                ServiceLocator2.getHistory().update(departureHistoryList!!.find(item)!!)
            } else {
                ServiceLocator2.getHistory().insert(LocationHistoryItem(selectedLocation))
            }
            refreshHistoryList(true)
            // The event label is the location type name, or an empty string if there is none.
            EventTracker.trackEvent(
                "trip_search",
                "departure",
                (selectedLocation.locationType?.name) ?: ""
            )
        }
    }

    /**
     * Holds what onPause saves and onCreateView restores: the selected station, which may be null,
     * and the footway minutes.
     */
    private class DepartureSearchFragmentPersistentJsonState {
        var station: Location? = null
        var footwayTime: Int = 0

        /**
         * Returns null instead of throwing if JSON writing fails.
         */
        fun toJson(): JSONObject? {
            try {
                val json = JSONObject()
                json.put(
                    "station",
                    JsonObjects.locationToJson(station)
                )
                json.put(
                    "footwayTime",
                    footwayTime
                )
                return json
            } catch (e: JSONException) {
                Timber.e(
                    e,
                    "Failed to write to json state for fragment " + DepartureSearchFragment::class.java.simpleName
                )
                return null
            }
        }

        companion object {

            fun newState(
                station: Location?,
                footwayTime: Int
            ): DepartureSearchFragmentPersistentJsonState {
                val state = DepartureSearchFragmentPersistentJsonState()
                state.station = station
                state.footwayTime = footwayTime
                return state
            }

            /**
             * A missing footwayTime reads as 0. A missing or JSON-null station leaves station
             * null, and a station that fails to parse is logged and also leaves it null, while the
             * minutes still apply.
             */
            fun fromJson(jsonObject: JSONObject): DepartureSearchFragmentPersistentJsonState {
                val state = DepartureSearchFragmentPersistentJsonState()
                state.footwayTime = jsonObject.optInt(
                    "footwayTime", 0
                )
                try {
                    if (!jsonObject.isNull("station")) {
                        state.station =
                            JsonObjects.jsonToLocation(jsonObject.getJSONObject("station"))
                    }
                } catch (e: JSONException) {
                    Timber.e(
                        e,
                        "Failed to read json state for fragment " + DepartureSearchFragment::class.java.simpleName
                    )
                }

                return state
            }
        }
    }

    /**
     * A tap on the station field opens the station search prefilled with the current selection.
     * Its result comes back under the selector type's request code (onActivityResult).
     */
    private fun setupStationSearch(selector: LocationSelector) {
        // The search view is shown expanded from the start, not as a collapsed icon.
        selector.searchView.setIconifiedByDefault(false)
        // Not focusable, so a tap does not bring up the keyboard and goes to the click listener
        // instead.
        selector.autoCompleteTextView.isFocusable = false
        selector.autoCompleteTextView.setOnClickListener { openStationSearch() }
        selector.setOnClickListener { openStationSearch() }
    }

    private fun openStationSearch() {
        val selector = locationSelectorBehaviourDecorator!!
        // A location that is only shown for display is dropped before searching.
        if (selector.isSelectedLocationIsJustForDisplay) {
            selector.applyLocation(null)
            locationSelectorView!!.searchView.setQuery("", false)
        }
        // Builds the prefilled query from the name, plus the house number and place when the
        // location is not the current position. For example, name A, house number 3 and place B
        // give "A 3 B".
        val sb = StringBuilder()
        selector.location?.run {
            sb.append(this.name)
            if (this.locationType != Location.LocationType.CURRENT_POSITION) {
                this.houseNumber?.run { sb.append(" ").append(this) }
                this.place?.run { sb.append(" ").append(this) }
            }
        }
        // The result comes back to this fragment's onActivityResult with the selector type's
        // request code.
        ScreenNavigator.openStationSearch(
            this, sb.toString(), locationTracker()!!.getLocation(),
            false, false, true, selector.selectorType!!.resultRequestCode
        )
    }

    companion object {
        private val TAG = DepartureSearchFragment::class.java.name
        /**
         * The only request code onActivityResult handles.
         */
        private const val DEPARTURES_RESULT_REQUEST_CODE = 200
    }
}
