package de.elnovel.mvgfahrinfo.muenchen.departures.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.GeoMathUtil
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.JsonObjects
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationHistoryItemPredicate
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorBehaviourDecorator
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.LocationAwareFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutItemClickedClickListener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutsView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.search.SearchActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.HistoryListAdapter
import de.elnovel.mvgfahrinfo.muenchen.departures.view.HistoryList
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import tourguide.tourguide.Overlay

class DepartureSearchFragment : LocationAwareFragment() {
    private var rootView: View? = null
    private var locationSelectorView: LocationSelector? = null
    private var locationSelectorBehaviourDecorator: LocationSelectorBehaviourDecorator? = null
    private var searchButton: Button? = null
    private var clockIcon: IconFontTextView? = null
    private var clockSelection: TextView? = null
    private var listView: SwipeMenuListView? = null

    private var clockSelectionValue = 0
    private var departureHistoryList: HistoryList<LocationHistoryItem>? = null

    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null

    override fun screen(): Screen {
        return Screen.DEPARTURE_SEARCH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        departureHistoryList = HistoryList()
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)
        // The handler is registered with the activity only when the activity is a
        // BaseFragmentActivity.
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).setTourGuideSequenceHandler(tourGuideSequenceHandler!!)
        }
        EventTracker.logScreen("departure_search")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_departure_actions, menu)
        // Shown here only when alarms are pending. onPrepareOptionsMenu keeps the visibility
        // current afterwards.
        if (RepositoryProvider.getAlarmRepo().hasPendingAlarms()) {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = true
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Switches to the changed-settings icon whenever relevant preferences differ, and is
        // re-evaluated each time the menu is prepared.
        if (PreferencesRepository.areConnectionOrDepartureRelevantSettingsChanged(activity!!)) {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings_changed)
        } else {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings)
        }
        if (RepositoryProvider.getAlarmRepo().hasPendingAlarms()) {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = true
        } else {
            menu.findItem(R.id.action_delete_all_alarms).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The settings item is handled before the when block and always consumes the click.
        if (itemId == R.id.action_fahrinfo_settings) {
            Navigator.showFahrinfoSettings(activity!!)
            return true
        }
        return when (itemId) {
            R.id.action_delete_all_alarms -> {
                RepositoryProvider.getAlarmRepo().deleteAllAlarms()
                // The repository is cleared first, and then the receiver is told to cancel every
                // scheduled alarm.
                val alarmActionIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                alarmActionIntent.putExtra(
                    NotificationBroadcastReceiver.ALARM_ACTION_EXTRA,
                    NotificationBroadcastReceiver.CANCEL_ALL_ALARM_ACTION
                )
                activity!!.sendBroadcast(alarmActionIntent)
                // Triggers onPrepareOptionsMenu, which hides the delete-all item now that no
                // alarms are pending.
                activity!!.invalidateOptionsMenu()
                true
            }
            R.id.action_help -> {
                tourGuideSequenceHandler!!.toggle()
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
        // The inflated view is cached, so a later onCreateView returns it unchanged. Arguments are
        // then not read again, and listeners are not attached a second time.
        if (rootView != null) return rootView
        rootView =
            inflater.inflate(R.layout.departure_search_fragment, container, false)
        // The history must be loaded before the adapter is created from it further down.
        departureHistoryList!!.renewList(
            RepositoryProvider.getHistoryRepo()
                .findLocationHistoryItemByType(Location.LocationType.STATION).toList()
        )
        locationSelectorView = rootView!!.findViewById(R.id.location_selector)
        locationSelectorView!!.setDescription(getString(R.string.fragment_departure_search__from))
        locationSelectorView!!.setHint(getString(R.string.viewcomponent_location_selector__placeholder_station))

        locationSelectorBehaviourDecorator = LocationSelectorBehaviourDecorator(
            locationSelectorView!!,
            LocationSelectorType.DEPARTURE,
            this,
            myLocationManager!!.getLastKnownUserPosition(),
            activity!! as Context
        )
        locationSelectorBehaviourDecorator!!.setTourGuide(
            tourGuideSequenceHandler,
            context!!.getString(R.string.tourguide_hint60),
            context!!.getString(R.string.tourguide_hint61)
        )

        // Runs before any station from the arguments or the saved state is selected.
        locationSelectorBehaviourDecorator!!.focused()

        if (arguments != null) {
            val argumentsStationId = arguments!!.getString(Navigator.BundleKey.Shared.STATION_ID)
            if (StringUtils.isNotBlank(argumentsStationId)) {
                var location: Location? = null

                // If the lookup throws NumberFormatException, location stays null, so the history
                // step below is skipped.
                try {
                    location = RepositoryProvider.getLocationRepo().searchById(argumentsStationId)
                    if (location != null) {
                        locationSelectorBehaviourDecorator!!.setSelectedLocation(location)
                    }
                } catch (nfe: NumberFormatException) {
                    Timber.e("Failed to parse location ID (taken from fragment arguments): $argumentsStationId")
                }
                // The station is inserted into history only if it is not already there. If insert
                // throws a RuntimeException, the error is swallowed and the list is not refreshed.
                if (location != null && arguments!!.getBoolean(Navigator.BundleKey.Shared.ADD_STATION_TO_HISTORY)) {
                    if (!departureHistoryList!!.isHistoricized(
                            LocationHistoryItemPredicate(
                                location
                            )
                        )
                    ) {
                        val locHistItem = LocationHistoryItem(location!!)
                        try {
                            RepositoryProvider.getHistoryRepo().insert(locHistItem)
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

        tourGuideSequenceHandler!!.addToolTip(
            timeLayout,
            activity!!.getString(R.string.tourguide_hint62),
            Overlay.Style.CIRCLE
        )
        timeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val newFragment: DialogFragment = DepartureSearchMinutePickerFragment()
                (newFragment as DepartureSearchMinutePickerFragment).setParent(this@DepartureSearchFragment)
                newFragment.show(fragmentManager!!, "minute_picker_fragment")
            }
        })

        listView = rootView!!.findViewById(R.id.history_list)
        listView!!.setMenuCreator(createSwipeMenuCreator())
        listView!!.setAdapter(
            createNewHistoryListAdapter(
                departureHistoryList!!,
                listView!!,
                activity!!,
                tourGuideSequenceHandler
            )
        )
        listView!!.setOnMenuItemClickListener(object : SwipeMenuListView.OnMenuItemClickListener {
            override fun onMenuItemClick(position: Int, menu: SwipeMenu, index: Int): Boolean {
                val item = listView!!.getAdapter()
                    .getItem(position) as LocationHistoryItem
                if (RepositoryProvider.getHistoryRepo().delete(item)) {
                    refreshHistoryList(true)
                }
                // Returning false lets the swipe menu close after the delete.
                return false
            }
        })
        listView!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                val item = parent.adapter.getItem(position) as LocationHistoryItem
                // Marks the tapped entry as modified and reloads the list from the repository
                // before selecting the station.
                RepositoryProvider.getHistoryRepo().setModified(item)
                refreshHistoryList(true)
                // The location is looked up by ID. If nothing is found, the selection is left
                // unchanged.
                val location = RepositoryProvider.getLocationRepo().searchById(item.id)
                if (location != null) {
                    locationSelectorBehaviourDecorator!!.setSelectedLocation(location)
                }
            }
        })

        searchButton = rootView!!.findViewById(R.id.departure_search_btn)
        searchButton!!.typeface = Typefaces.getVialogLTRegular(activity!!)
        searchButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no station selected, a dialog is shown and no search is started.
                if (locationSelectorBehaviourDecorator!!.getSelectedLocation() == null) {
                    StyledDialog(
                        activity!!
                    ).showDialog(
                        getString(R.string.fragment_departure_search__input_empty_message),
                        DialogButton.positive(getString(R.string.ok))
                    )
                } else {
                    val cm =
                        activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // activeNetworkInfo is null when there is no network, which counts as not
                    // connected.
                    val activeNetwork = cm.activeNetworkInfo
                    val isConnected = activeNetwork != null && activeNetwork.isConnected
                    if (isConnected) {
                        Navigator.showDepartureResults(
                            locationSelectorBehaviourDecorator!!.getSelectedLocation()!!,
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
        shortCutsView.showOnlyStations()
        // The shortcuts view starts hidden, but its click listener is still attached.
        shortCutsView.visibility = View.GONE
        shortCutsView.setMyPlacesShortcutItemClickedClickListener(object :
            MyPlacesShortcutItemClickedClickListener() {
            override fun onItemClick(myPlace: MyPlaceEntity) {
                val station = myPlace.asLocation()
                locationSelectorBehaviourDecorator!!.setSelectedLocation(station)
            }
        })

        // Restore selected station IF no specific station has been passed AND we should restore
        if (arguments != null) {
            // The saved state is restored only when no station ID was passed and
            // RESTORE_PERSISTENT_STATE is true. That branch returns early and keeps the stored
            // state. In every other case with arguments present, the stored state is removed.
            if (StringUtils.isBlank(arguments!!.getString(Navigator.BundleKey.Shared.STATION_ID))
                && arguments!!.getBoolean(Navigator.BundleKey.Departures.RESTORE_PERSISTENT_STATE, false)
            ) {
                val departureSearchFragmentState =
                    PreferencesRepository.getDepartureSearchFragmentState(activity!!)
                val state =
                    DepartureSearchFragmentPersistentJsonState.fromJson(departureSearchFragmentState)
                // Sets both the label and clockSelectionValue before the station is restored.
                updateFootwayTime(state.footwayTime)
                if (state.station != null) {
                    locationSelectorBehaviourDecorator!!.setSelectedLocation(state.station!!)
                }
                return rootView
            }
            // remove the saved state
            PreferencesRepository.removeDepartureSearchFragmentState(activity!!)
        }
        return rootView
    }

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
        // The local string shadows the field, so this. is needed to store the minute count.
        this.clockSelectionValue = footwayTimeMinutes
        clockIcon!!.setText(clockIconGlyph)
        clockSelection!!.text = clockSelectionValue
    }

    class DepartureSearchMinutePickerFragment : DialogFragment() {
        private var parent: DepartureSearchFragment? = null

        fun setParent(parent: DepartureSearchFragment) {
            this.parent = parent
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the Builder class for convenient dialog construction

            val alertDialogbuilder = AlertDialog.Builder(activity!!)
            if (parent != null) {
                // The picker opens at the currently chosen minutes.
                val minutePicker = MinutePicker(parent!!.clockSelectionValue, activity!!)
                alertDialogbuilder.setView(minutePicker.view)
                alertDialogbuilder.setMessage(getString(R.string.fragment_departure_search__clock_question))
                    .setPositiveButton(
                        getString(R.string.fragment_departure_search__clock_set),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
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

    private fun refreshHistoryList(renewStateFromRepo: Boolean) {
        // Pass false to rebuild the adapter from the in-memory list without querying the
        // repository.
        if (renewStateFromRepo) {
            departureHistoryList!!.renewList(
                RepositoryProvider.getHistoryRepo()
                    .findLocationHistoryItemByType(Location.LocationType.STATION)
            )
        }
        // A new adapter is installed on every refresh instead of notifying the existing one.
        listView!!.setAdapter(
            createNewHistoryListAdapter(
                departureHistoryList!!,
                listView!!,
                activity!!,
                tourGuideSequenceHandler
            )
        )
    }

    private fun createSwipeMenuCreator(): SwipeMenuCreator {
        return object : SwipeMenuCreator {

            override fun create(menu: SwipeMenu) {
                val appContext = activity!!.applicationContext
                val deleteItem = SwipeMenuItem(appContext)
                deleteItem.background = ColorDrawable(Color.WHITE)
                // Converts 50 dp to pixels, for example 150 px at a density of 3.0.
                val width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50f,
                    appContext.resources.displayMetrics
                ).toInt()
                val item = SwipeMenuItem(
                    appContext
                )
                item.setBackground(R.color.history_item_delete_background)
                item.width = width
                item.setIcon(R.drawable.ic_action_discard)
                menu.addMenuItem(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Pushes the last known position on every resume, because updates may have been missed
        // while paused.
        provideLastUserPosition(myLocationManager!!.getLastKnownUserPosition())
    }

    override fun onPause() {
        super.onPause()
        // Saves the selected station, which may be null, and the chosen minutes, so a later
        // restore can bring them back.
        PreferencesRepository.commitDepartureSearchFragmentState(
            activity!!,
            DepartureSearchFragmentPersistentJsonState.newState(
                locationSelectorBehaviourDecorator!!.getSelectedLocation(),
                clockSelectionValue
            ).toJson()!!
        )
    }

    override fun onLocationChanged(newLocation: android.location.Location?) {
        provideLastUserPosition(newLocation)
    }

    protected fun provideLastUserPosition(newLocation: android.location.Location?) {
        // Location callbacks that arrive before onCreateView has created the decorator are
        // ignored.
        if (locationSelectorBehaviourDecorator != null) {
            locationSelectorBehaviourDecorator!!.setLastKnownUserLocation(
                newLocation,
                selectIfChanged = false,
                viaShortcut = false
            )
            // A nearby station is filled in only when nothing is selected or the current selection
            // is display-only, so a station the user chose is never replaced by a position update.
            if (newLocation != null && (locationSelectorBehaviourDecorator!!.getSelectedLocation() == null || locationSelectorBehaviourDecorator!!.isSelectedLocationIsJustForDisplay())) {
                val nearby = RepositoryProvider.getLocationRepo().searchNearby(
                    newLocation.latitude,
                    newLocation.longitude,
                    SearchActivity.CLUSTER_OFFSET
                )
                if (nearby.isNotEmpty()) {

                    // The first search result is used, both for the distance and as the station
                    // shown.
                    val station = nearby[0]
                    // Rounds the distance down to a multiple of 10 before passing it as
                    // distanceMeters. For example, 347.8 becomes 34.78, then 34, then 340.
                    val distance: Int = (GeoMathUtil.getDistanceFromLatLon(
                        station.latitude, station.longitude,
                        newLocation.latitude, newLocation.longitude
                    ) / 10.0).toInt() * 10

                    locationSelectorBehaviourDecorator!!.defineSelectedLocation(
                        nearby[0],
                        justForDisplay = true,
                        distanceMeters = distance
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 200 that carry data are handled. A null Intent is ignored.
        if (requestCode == DEPARTURES_RESULT_REQUEST_CODE && data != null) {
            val selectedLocation = data.getParcelableExtra<Location>(
                Navigator.BundleKey.Search.SELECTED_LOCATION
            )

            locationSelectorBehaviourDecorator!!.setSelectedLocation(selectedLocation!!)

            val item = LocationHistoryItemPredicate(selectedLocation)
            // A station that is already in history is marked as modified instead of being inserted
            // a second time.
            if (departureHistoryList!!.isHistoricized(item)) {
                RepositoryProvider.getHistoryRepo().setModified(departureHistoryList!!.get(item)!!)
            } else {
                RepositoryProvider.getHistoryRepo().insert(LocationHistoryItem(selectedLocation))
            }
            refreshHistoryList(true)
            EventTracker.logEvent(
                "trip_search",
                "departure",
                (selectedLocation.locationType?.name) ?: ""
            )
        }
    }

    /**
     * Holds the selected station and the minutes under the JSON keys "station" and "footwayTime".
     */
    private class DepartureSearchFragmentPersistentJsonState {
        var station: Location? = null
        var footwayTime: Int = 0

        /**
         * Returns null only if a JSONException occurs while building the object.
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
                val p = DepartureSearchFragmentPersistentJsonState()
                p.station = station
                p.footwayTime = footwayTime
                return p
            }

            fun fromJson(jsonObject: JSONObject): DepartureSearchFragmentPersistentJsonState {
                val p = DepartureSearchFragmentPersistentJsonState()
                // A missing footwayTime falls back to 0, which updateFootwayTime shows as "now".
                p.footwayTime = jsonObject.optInt(
                    "footwayTime", 0
                )
                try {
                    // isNull is true both for an absent key and for a JSON null, and in both cases
                    // station stays null.
                    if (!jsonObject.isNull("station")) {
                        p.station =
                            JsonObjects.jsonToLocation(jsonObject.getJSONObject("station"))
                    }
                } catch (e: JSONException) {
                    Timber.e(
                        e,
                        "Failed to read json state for fragment " + DepartureSearchFragment::class.java.simpleName
                    )
                }

                return p
            }
        }
    }

    /**
     * On each data change, reloads the station history and installs a fresh adapter, and that
     * adapter registers its own new observer.
     */
    private class HistoryListAdapterObserver constructor(
        private val itemList: HistoryList<LocationHistoryItem>,
        private val listView: SwipeMenuListView,
        private val context: Context,
        private val tourGuideSequenceHandler: TourGuideSequenceHandler?
    ) : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            itemList.renewList(
                RepositoryProvider.getHistoryRepo()
                    .findLocationHistoryItemByType(Location.LocationType.STATION)
            )
            listView.adapter = createNewHistoryListAdapter(
                itemList,
                listView,
                context,
                tourGuideSequenceHandler
            )
        }
    }

    companion object {
        private val TAG = DepartureSearchFragment::class.java.name
        private const val DEPARTURES_RESULT_REQUEST_CODE = 200

        private fun createNewHistoryListAdapter(
            list: HistoryList<LocationHistoryItem>,
            listView: SwipeMenuListView,
            context: Context,
            tourGuideSequenceHandler: TourGuideSequenceHandler?
        ): HistoryListAdapter {
            // Every adapter gets its own observer, which rebuilds the list when the data changes.
            val historyListAdapter =
                HistoryListAdapter(list, context, tourGuideSequenceHandler)
            historyListAdapter.registerDataSetObserver(
                HistoryListAdapterObserver(list, listView, context, tourGuideSequenceHandler)
            )
            return historyListAdapter
        }
    }
}
