/*
 * Runs the trip search screen, with two location selectors (from and to), a departure or arrival
 * time control, trip and location history lists, place shortcuts and a search button. Typing in a
 * selector builds a MatrixCursor that is returned empty and filled later on the main thread.
 * Stations from the local repository come first; for queries longer than two characters, addresses
 * from LocationClient follow after a 300 ms pause. Choosing a suggestion, history entry or
 * shortcut fills a selector, records history and hands focus to the other selector. The search
 * button checks both ends and then starts TripSearchController on a job that back navigation,
 * pause and refresh cancel. onPause writes the selectors and time settings to preferences as JSON,
 * and onCreateView reads them back when its arguments ask for it.
 */
package app.locationsearch

import alarms.InvalidateMenuRunnable
import analytics.Analytics
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.BaseColumns
import android.text.InputType
import android.text.Selection
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.R
import location.tracking.AbstractLocationFragment
import androidx.lifecycle.lifecycleScope
import navigation.ScreenNavigator.GeneralExtras
import navigation.ScreenNavigator.GeneralExtras.TripExtras
import app.history.LocationRepository
import app.history.ServiceLocator2 as ServiceLocator
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location.LocationType
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutsView
import dialogs.DialogButton
import dialogs.MessageDialog
import formatting.TripHistoryFormatter
import app.helpers.DensityUtil
import app.helpers.LocationHistoryFilter
import app.helpers.LocationJsonMapper
import app.helpers.LocationSelectorController
import app.helpers.NetworkUtil
import app.helpers.SelectorType
import helpers.TourGuideHandler
import app.transit.HistoryList
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.OnBackPressedListener
import timber.log.Timber
import navigation.Screen
import navigation.ScreenNavigator
import org.json.JSONException
import org.json.JSONObject
import ui.datepicker.DateTimePickerDialog2 as DateTimePickerDialog
import myplaces.MyPlaceEntity as MyPlace
import app.api.LocationClient
import app.api.RoutingClient
import transit.location.list.LocationAdapter
import app.prefs.AppPreferences
import app.prefs.IsarCardLoader
import app.myplaces.MyPlaceClickListener
import tourguide.tourguide.Overlay
import app.trip.loading.TripSearchController
import trip.history.HistoryListBehaviour
import trip.history.RoutingSearchState
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.concurrent.Callable

class TripSearchFragment : AbstractLocationFragment(), OnBackPressedListener, ScreenNavigator.Refreshable {
    private var fragmentView: View? = null
    private var dateTextView: VialogTextView? = null
    private var swapButton: IconFontTextView? = null
    private var dateContainer: View? = null

    // search button and searchJob are needed to reset the GUI after navigating back
    private var searchButton: Button? = null
    /**
     * True while the shown time follows the wall clock. updateClock only ticks while this is set,
     * and a date picked away from the current minute clears it.
     */
    private var clockInSync = false
    /**
     * Set from the date picker and passed to the search as useCurrentTime.
     */
    private var arrivalTimeSelected = false
    /**
     * The time shown and sent with a search. When the clock is in sync, updateClock replaces it
     * every tick; otherwise it holds the picked time.
     */
    private var configuredDate: Date? = null
    internal var searchJob: Job? = null
    private var fromSelector: LocationSelectorController? = null
    private var toSelector: LocationSelectorController? = null
    private var departuresTab: VialogTextView? = null
    private var tripsTab: VialogTextView? = null
    /**
     * Holds the trip history page and the location history overlay; showTrips and showDepartures
     * flip between them.
     */
    private var contentFlipper: ViewFlipper? = null

    /**
     * Backing list for the location history overlay. It is filled in the background by
     * setupHistoryLists and searched by onSearchClicked, saveToHistory and onLocationChanged.
     */
    private var locationHistory: HistoryList<LocationHistoryItem>? = null
    private var tripHistory: HistoryList<TripHistoryItem>? = null

    internal var locationHistoryAdapter: HistoryListBehaviour<LocationHistoryItem>? = null
    private var locationRecycler: RecyclerView? = null
    private var tripHistoryAdapter: HistoryListBehaviour<TripHistoryItem>? =
        null
    private var tripRecycler: RecyclerView? = null

    private var myPlacesShortcuts: MyPlacesShortcutsView? = null

    private var tripRequestBuilder: RoutingClient? = null
    private var placeSearchHelper: LocationClient = LocationClient()
    private var searchQuery: String? = null
    private var innerView: View? = null
    /**
     * Set by onCreateView from the auto-start argument. onLocationChanged consumes it once both
     * selectors hold a location.
     */
    private var pendingAutoSearch = false
    /**
     * Compared with the time of a location fix. An auto search only fires within 5000 ms of the
     * last onResume.
     */
    private var lastResumeTime: Long = System.currentTimeMillis()
    /**
     * Starts as TRIPS, so a first showTrips call does nothing and only showDepartures flips the
     * content.
     */
    private var mode = Mode.TRIPS
    /**
     * Blocks updateClock from rescheduling itself between onPause and onResume.
     */
    private var isPaused = false
    private var dateIcon: IconFontTextView? = null
    private lateinit var tourGuideSequenceHandler: TourGuideHandler
    /**
     * The latest address lookup. buildSuggestionCursor cancels it on every new query, so a
     * keystroke within the 300 ms pause drops the older lookup.
     */
    private var suggestionJob: Job? = null
    private var locationSearcher: LocationRepository? = null
    /**
     * Latest fix from onLocationChanged or from the launch extras. It feeds the current-position
     * suggestion and nearby stations.
     */
    private var currentLocation: android.location.Location? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Self-rescheduling tick: updateClock posts this runnable again every 6000 ms while the clock
     * is in sync and the fragment is not paused.
     */
    private val timeUpdater = Runnable { updateClock() }
    /**
     * Background scope for suggestion, address and history work. Its SupervisorJob keeps one
     * failed child from cancelling the others.
     */
    private val fragmentScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    enum class Mode {
        TRIPS, DEPARTURES
    }

    /**
     * Builds both history lists. It needs fragmentView and the selectors to exist and
     * locationHistory and tripHistory to be created in onCreate, so it runs late in onCreateView.
     */
    private fun setupHistoryLists() {
        contentFlipper = fragmentView!!.findViewById<View>(R.id.contentViewFlipper) as ViewFlipper
        // First fill of the location history runs off the main thread. The same query is repeated
        // by the adapter's Callable on each reload.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            locationHistory!!.replaceAll(
                ServiceLocator.getHistory().findLocationHistory(
                    LocationType.STATION,
                    LocationType.ADDRESS,
                    LocationType.ANY,
                    LocationType.POI,
                    LocationType.CURRENT_POSITION
                )
            )
        }

        locationRecycler = contentFlipper!!
            .findViewById<View>(R.id.locationHistoryOverlay)
            .findViewById<View>(R.id.recyclerView) as RecyclerView
        // One divider decoration serves both recyclers.
        val dividerItemDecoration = DividerItemDecoration(
            context, DividerItemDecoration.VERTICAL
        )
        val drawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.divider_horizontal_light
        )!!
        dividerItemDecoration.setDrawable(drawable)
        locationRecycler!!.addItemDecoration(dividerItemDecoration)
        locationHistoryAdapter = HistoryListBehaviour(
            locationRecycler!!, locationHistory!!,
            Callable {
                ServiceLocator.getHistory().findLocationHistory(
                    LocationType.STATION,
                    LocationType.ADDRESS,
                    LocationType.ANY,
                    LocationType.POI,
                    LocationType.CURRENT_POSITION
                )
            }, requireActivity()
        )
        locationHistoryAdapter!!.setItemClickListener(object :
            HistoryListBehaviour.HistoryItemClickListener() {
            // Station entries are looked up again by id, so the selector gets the full station
            // record. Other entries are rebuilt from the stored fields, then focus moves on.
            override fun onHistoryItemClicked(historyItem: HistoryItem?) {
                val history = historyItem as LocationHistoryItem
                val location: Location? = if (history.isStation) {
                    ServiceLocator.getLocations().getById(history.id)
                } else {
                    history.toAddressOrPoi()
                }
                selectedFromOrTo().setLocation(location)
                // switch to next selector
                moveToNextSelector()
            }
        })

        // Trip history is loaded and formatted on IO. A failure is only logged and leaves the list
        // as it was.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                val dbItems = ServiceLocator.getHistory().getTripHistoryItems().toMutableList()
                TripHistoryFormatter.format(dbItems, resources)
                tripHistory!!.replaceAll(dbItems)
            } catch (e: Exception) {
                Timber.e(e, "error loading trip history items")
            }
        }
        tripRecycler = contentFlipper!!
            .findViewById<View>(R.id.tripHistory)
            .findViewById<View>(R.id.recyclerView) as RecyclerView
        tripRecycler!!.addItemDecoration(dividerItemDecoration)
        tripHistoryAdapter = HistoryListBehaviour(tripRecycler!!, tripHistory!!,
            Callable<List<HistoryItem>> { this.loadTripHistoryItems() }, requireActivity())

        tripHistoryAdapter!!.setItemClickListener(object :
            HistoryListBehaviour.HistoryItemClickListener() {
            // Both ends of a past trip are resolved the way location entries are. If either cannot
            // be found (for example a station id missing from the repository), the click does
            // nothing.
            override fun onHistoryItemClicked(historyItem: HistoryItem?) {
                val tripHistoryItem = historyItem as TripHistoryItem
                val source = tripHistoryItem.departureLocation!!
                val departureStation: Location? = if (source.isStation) {
                    ServiceLocator.getLocations().getById(source.id)
                } else {
                    source.toAddressOrPoi()
                }
                val destination = tripHistoryItem.destinationLocation!!
                val destinationLocation: Location? = if (destination.isStation) {
                    ServiceLocator.getLocations().getById(destination.id)
                } else {
                    destination.toAddressOrPoi()
                }
                if (departureStation == null || destinationLocation == null) {
                    // invalid history item
                    return
                }
                // pickLocation sets each selector directly and does not move focus or write
                // history.
                pickLocation(departureStation, fromSelector!!.selectorType!!)
                pickLocation(destinationLocation, toSelector!!.selectorType!!)
            }
        })
    }

    /**
     * Reload source for the trip history adapter, formatted with the same resources as the first
     * load.
     */
    private fun loadTripHistoryItems(): List<TripHistoryItem> {
        val items = ServiceLocator.getHistory().getTripHistoryItems().toMutableList()
        TripHistoryFormatter.format(items, resources)
        return items
    }

    /**
     * changes text selection
     *
     * @param textView
     * @param selectorView
     * @param controller
     */
    private fun onSelectorClicked(
        textView: EditText,
        selectorView: LocationSelector,
        controller: LocationSelectorController
    ) {
        // A first tap on a non-empty field selects all its text, and a second tap puts the cursor
        // at the end. The flag on the selector view records which state is showing.
        val x = textView.text
        if (x != null && x.isNotEmpty()) {
            selectorView.textIsSelected = !selectorView.textIsSelected
            if (selectorView.textIsSelected) {
                textView.selectAll()
            } else {
                Selection.setSelection(textView.text, textView.text.length)
            }
        }
        updateSearchFieldState(textView, controller)
    }

    /**
     * Handles three cases. If focus arrives on an empty field, it shows current-position
     * suggestions. If focus arrives on filled text, it toggles select-all. If focus leaves, it
     * writes the selected location's formatted name back into the field, or clears the field when
     * there is none.
     */
    private fun onQueryFocusChanged(
        textView: EditText,
        controller: LocationSelectorController,
        selectorView: LocationSelector,
        searchAdapter: LocationAdapter,
        hasFocus: Boolean
    ) {
        updateSearchFieldState(textView, controller)
        if (hasFocus && textView.text.trim().isEmpty()) {
            // empty field: show history and current position
            val cursor = buildSuggestionCursor()
            // The adapter is only attached when rows exist at build time. The cursor is handed
            // over either way, because rows are added to it later.
            if (cursor.count != 0) {
                selectorView.searchView.setSuggestionsAdapter(searchAdapter)
            }
            searchAdapter.changeCursor(cursor)
            searchAdapter.notifyDataSetChanged()
            return
        }
        if (hasFocus && textView.text.trim().isNotEmpty()) {
            var selected = false
            val autoCompleteText = selectorView.autoCompleteTextView as EditText
            // The selection flag is inverted here: unselected text becomes fully selected and the
            // flag becomes true, while selected text collapses to the end and the flag becomes
            // false.
            if (!selectorView.textIsSelected) {
                autoCompleteText.setSelectAllOnFocus(true)
                autoCompleteText.selectAll()
                selected = true
            } else {
                Selection.setSelection(autoCompleteText.text, autoCompleteText.text.length)
            }
            selectorView.textIsSelected = selected
            return
        }
        // Focus lost, so the selection toggle starts fresh next time.
        selectorView.textIsSelected = false
        val name = controller.location?.name
        if (name != null && name.trim().isNotEmpty()) {
            controller.locationSelectorView.searchView
                .setQuery(controller.formatLocation(controller.location!!), false)
            return
        }
        controller.locationSelectorView.searchView.setQuery("", false)
    }

    /**
     * Wires one selector's text field, suggestion clicks, focus changes and typing to the shared
     * handlers, all bound to this selector's own adapter and controller.
     */
    private fun setupSearchView(
        locationSelectorView: LocationSelector, selectorAdapter: LocationAdapter,
        controller: LocationSelectorController,
    ) {
        val textView = locationSelectorView.autoCompleteTextView as EditText
        textView.setOnClickListener { onSelectorClicked(textView, locationSelectorView, controller) }
        locationSelectorView.searchView.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
            override fun onSuggestionSelect(position: Int): Boolean = false

            // A row without a decodable location is not consumed, and SearchView handles the click
            // itself.
            override fun onSuggestionClick(position: Int): Boolean {
                val location = selectorAdapter.getLocation(position) ?: return false
                applyLocation(controller.selectorType!!, location)
                return true
            }
        })
        locationSelectorView.searchView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            onQueryFocusChanged(textView, controller, locationSelectorView, selectorAdapter, hasFocus)
        }
        locationSelectorView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every keystroke rebuilds the suggestion cursor, which also cancels the pending
            // address lookup. Returning false leaves SearchView's own handling in place.
            override fun onQueryTextChange(s: String): Boolean {
                try {
                    val cursor = buildSuggestionCursor(s, selectorAdapter, controller)
                    if (cursor.count != 0) {
                        locationSelectorView.searchView.setSuggestionsAdapter(selectorAdapter)
                    }
                    selectorAdapter.changeCursor(cursor)
                    selectorAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    Timber.e(e, "failed processing text change")
                }
                return false
            }

            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }
        })
    }

    /**
     * the from selector is set up by setting listeners etc.
     */
    private fun setupFromSelector() {
        // The from selector starts active, so typing goes there first, and it carries the swipe
        // hint of the tour guide.
        val selectorAdapter: LocationAdapter = createSearchAdapter()
        val locationSelectorView = findLocationSelector(R.id.fromSelector, selectorAdapter)
        fromSelector = LocationSelectorController(
            locationSelectorView, SelectorType.FROM,
            this, locationTracker()!!.getLocation(), requireActivity()
        )
        // assignViewIds must run before setupDropdown, which anchors the dropdown by the id given
        // here.
        assignViewIds(fromSelector!!)
        locationSelectorView.descriptionTextView.text = getString(R.string.fahrt_von)
        setupSearchView(locationSelectorView, selectorAdapter, fromSelector!!)
        fromSelector!!.showTourGuide(
            tourGuideSequenceHandler,
            requireContext().getString(R.string.tour_guide_header),
            requireContext().getString(R.string.hint_swipe_items)
        )
        setupDropdown(fromSelector!!)
        setupSearchIcon(fromSelector!!)
        fromSelector!!.activate()
    }

    /**
     * Sets up to selector, wires up view listeners etc
     */
    private fun setupToSelector() {
        // Mirror of setupFromSelector, except that the to selector starts inactive and hides its
        // arrow.
        val selectorAdapter: LocationAdapter = createSearchAdapter()
        val locationSelectorView = findLocationSelector(R.id.toSelector, selectorAdapter)
        toSelector = LocationSelectorController(
            locationSelectorView, SelectorType.TO,
            this, locationTracker()!!.getLocation(), requireActivity()
        )
        assignViewIds(toSelector!!)
        locationSelectorView.descriptionTextView.text = getString(R.string.fahrt_nach)
        setupSearchView(locationSelectorView, selectorAdapter, toSelector!!)
        toSelector!!.showArrow(false)
        setupDropdown(toSelector!!)
        setupSearchIcon(toSelector!!)
        toSelector!!.deactivate()
    }

    /**
     * sets up the list of shortcut locations
     */
    private fun setupMyPlaces() {
        // Shortcuts are taken from the trip history page. Clicking one fills the selector that is
        // currently being filled and then moves focus to the other selector.
        myPlacesShortcuts = contentFlipper!!
            .findViewById<View>(R.id.tripHistory)
            .findViewById(R.id.myPlacesShortcutsView)
        updateShortcutsTourGuide(true)
        refreshShortcuts()
        myPlacesShortcuts?.setMyPlacesShortcutItemClickedClickListener(object : MyPlaceClickListener {
            override fun onMyPlaceClicked(myPlace: MyPlace) {
                val myplaceLocation: Location = myPlace.toLocation()
                pickLocation(myplaceLocation, selectedFromOrTo().selectorType!!)
                moveToNextSelector()
            }
        })

        // The shortcut view inside the location history overlay is hidden, so shortcuts only
        // appear on the trip history page.
        contentFlipper!!
            .findViewById<View>(R.id.locationHistoryOverlay)
            .findViewById<MyPlacesShortcutsView>(R.id.myPlacesShortcutsView)?.visibility =
            View.GONE
    }

    /**
     * sets up the search button, all listeners and click events
     */
    private fun setupSearchButton() {
        searchButton = fragmentView!!.findViewById<View>(R.id.searchButton) as Button
        searchButton!!.setOnClickListener { view: View -> onSearchClicked(view) }
    }

    /**
     * Click listener for the search buttons
     *
     * @param view the search button view
     */
    private fun onSearchClicked(view: View) {
        // Validation comes first, in this order: both ends set, a known position when current
        // position is used, and a network connection. Each failure shows a dialog and stops.
        val locationFrom = selectorOf(SelectorType.FROM).location
        val locationTo = selectorOf(SelectorType.TO).location
        if (locationFrom == null || locationTo == null) {
            val dialog = MessageDialog(requireActivity())
            dialog.showDialog(
                getString(R.string.invalid_dep_dest),
                DialogButton.positive(getString(R.string.ok))
            )
            return
        }
        val locationEnabled = locationTracker()!!.isLocationEnabled() &&
            locationTracker()!!.getLocation() != null
        // A selected current position needs enabled location services and a known position before
        // a search.
        if (locationFrom.locationType == LocationType.CURRENT_POSITION && !locationEnabled ||
            locationTo.locationType == LocationType.CURRENT_POSITION && !locationEnabled
        ) {
            val dialog = MessageDialog(requireActivity())
            dialog.showDialog(
                getString(R.string.current_position_disabled_dialog_message),
                DialogButton.positive(getString(R.string.ok))
            )
            return
        }

        // show dialog and do nothing when no internet connection is active
        if (!NetworkUtil.isNetworkAvailable(requireActivity())) {
            val dialog = MessageDialog(requireActivity())
            dialog.showDialog(
                getString(R.string.no_internet),
                DialogButton.positive(getString(R.string.ok))
            )
            return
        }
        // A trip is only recorded when both ends already have location history entries. Ends with
        // no entry leave the trip history unchanged.
        val departureHistoryItem = locationHistory!!.find(LocationHistoryFilter(locationFrom))
        val destinationHistoryItem = locationHistory!!.find(LocationHistoryFilter(locationTo))
        if (departureHistoryItem != null && destinationHistoryItem != null) {
            saveTripHistory(departureHistoryItem, destinationHistoryItem)
        }
        // The earlier check guarantees a known position whenever either end is the current
        // position, so the non-null assertions below hold in those branches.
        val usersLocation = locationTracker()!!.getLocation()
        // a selected current position is replaced by the latest known position
        if (locationFrom.locationType == LocationType.CURRENT_POSITION) {
            locationFrom.name = getString(R.string.current_position)
            locationFrom.latitude = usersLocation!!.latitude
            locationFrom.longitude = usersLocation.longitude
        }

        if (locationTo.locationType == LocationType.CURRENT_POSITION) {
            locationTo.name = getString(R.string.current_position)
            locationTo.latitude = usersLocation!!.latitude
            locationTo.longitude = usersLocation.longitude
        }
        val searchState = RoutingSearchState()
        searchState.origin = locationFrom
        searchState.destination = locationTo
        searchState.departureDate = configuredDate
        searchState.useCurrentTime = arrivalTimeSelected
        searchState.searchTag = searchQuery
        searchState.accessibilityOptions = AppPreferences.getAccessibilityOptions(requireActivity())
        searchState.routingOptions = AppPreferences.getRoutingOptions(requireActivity())
        // The worker takes the search button so it can update it while the search runs.
        val worker = TripSearchController(
            tripRequestBuilder!!,
            searchButton!!, requireActivity(), getApp()!!
        )
        val loader = IsarCardLoader(requireContext())
        // The search only starts once the card loader calls back. The job is kept so cancelSearch
        // and onResume can check or stop it.
        loader.load {
            searchJob = lifecycleScope.launch(Dispatchers.IO) { worker.searchConnections(searchState) }
        }
    }

    /**
     * The dropdown is resized on every layout of its anchor, so it follows rotation and keyboard
     * changes.
     */
    private fun setupDropdown(controller: LocationSelectorController) {
        val autoCompleteTextView = controller.locationSelectorView.autoCompleteTextView as AutoCompleteTextView
        controller.locationSelectorView.dropdownAnchor.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateDropdownSize(controller, autoCompleteTextView)
        }
        autoCompleteTextView.setDropDownAnchor(controller.locationSelectorView.dropdownAnchor.id)
        // Assigning inputType replaces all earlier type flags with these flags.
        autoCompleteTextView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    /**
     * Width leaves the anchor's left margin on both sides. For example, an anchor at x = 24 with
     * no offset on a 1080-pixel-wide screen gives 1080 - 48 = 1032.
     */
    private fun updateDropdownSize(
        controller: LocationSelectorController,
        autoCompleteTextView: AutoCompleteTextView,
    ) {
        val selectorAnchorPosition = IntArray(2)
        controller.locationSelectorView.dropdownAnchor.getLocationOnScreen(selectorAnchorPosition)
        val dialogMargin =
            selectorAnchorPosition[0] + autoCompleteTextView.dropDownHorizontalOffset

        val maxWidthMaxHeight = DensityUtil.getScreenSize(requireActivity()).let { Pair(it.first.toInt(), it.second.toInt()) }
        autoCompleteTextView.dropDownWidth = maxWidthMaxHeight.first - dialogMargin * 2

        // Height is only set on API level R and above. Below that the widget keeps its own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val screenHeight = maxWidthMaxHeight.second
            var maxDropdownHeight = screenHeight / 4

            // a visible banner limits the dropdown to its height
            val rootView = fragmentView
            if (rootView != null) {
                val banner = rootView.findViewById<View>(R.id.places_banner) as LinearLayout
                if (banner.visibility == View.VISIBLE) {
                    maxDropdownHeight = banner.height
                }
            }
            // When isLargeScreen is false, the height is a third of the screen (2400 gives 800).
            // Otherwise it is a quarter (600), or the banner's height while the banner is visible.
            autoCompleteTextView.dropDownHeight =
                if (!isLargeScreen()) screenHeight / 3 else maxDropdownHeight
        }
    }

    /**
     * Sets up the swap button above the search button
     * Makes the button clickable, assigns click listeners and saves it to a global field.
     */
    private fun setupSwapButton() {
        swapButton = fragmentView!!.findViewById<View>(R.id.swapButton) as IconFontTextView
        tourGuideSequenceHandler.addStep(
            swapButton!!,
            requireContext().getString(R.string.tour_guide_swap),
            Overlay.Style.CIRCLE
        )
        swapButton!!.setOnClickListener { view: View -> onSwapClicked(view) }
    }

    /**
     * click listener for the swap button
     *
     * @param view The swap button
     */
    private fun onSwapClicked(view: View) {
        swapLocations()
    }

    private fun setupTourGuide() {
        tourGuideSequenceHandler.addStep(
            fragmentView!!.findViewById<View>(R.id.tripsTab),
            requireContext().getString(R.string.tour_guide_trips_tab),
            Overlay.Style.ROUNDED_RECTANGLE
        )
        tourGuideSequenceHandler.addStep(
            fragmentView!!.findViewById<View>(R.id.departuresTab),
            requireContext().getString(R.string.tour_guide_departures_tab),
            Overlay.Style.ROUNDED_RECTANGLE
        )
    }

    /**
     * Reports the same preference that makes the places banner visible in setupPlacesBanner.
     */
    private fun isLargeScreen(): Boolean {
        return AppPreferences.isEolAnnouncement(requireContext())
    }

    /**
     * Adds address and POI rows to an existing cursor. It is only called from
     * buildSuggestionCursor for queries longer than two characters.
     */
    private fun runAddressSearch(
        targetSelector: LocationSelectorController?, query: String,
        dropdownRows: MatrixCursor, gson: Gson,
        adapter: LocationAdapter?,
    ) {
        val currentPosition: String
        // getString throws if the fragment has no context any more; in that case no lookup starts.
        try {
            currentPosition = getString(R.string.current_position)
        } catch (e: Exception) {
            return
        }
        // The field shows the current position label after that entry is chosen. That label is not
        // sent as an address query.
        if (query == currentPosition) {
            return
        }
        suggestionJob = fragmentScope.launch {
            withContext(Dispatchers.Main) {
                targetSelector?.setSearching(true)
            }
            // Pause before the network call. A newer keystroke cancels suggestionJob during this
            // wait, so only the last query in a burst is sent.
            delay(300)
            var addresses: List<Location>? = null
            try {
                // Find addresses and points of interest
                addresses = placeSearchHelper.search(query)
            } catch (e: Exception) {
                Timber.w(e, "Fehler beim Suchen von Adressen und POIs.")
            }
            // Duplicate ids within this result set are added once. Row ids continue from the
            // cursor's current count, after the station rows.
            val addedIds = HashSet<String>()
            // Rows are only added and the spinner cleared while the fragment is still attached.
            if (isAdded) {
                withContext(Dispatchers.Main) {
                    addresses?.forEach { location ->
                        if (addedIds.add(location.id.toString())) {
                            dropdownRows.addRow(arrayOf<Any?>(dropdownRows.count, gson.toJson(location)))
                        }
                    }
                    targetSelector?.setSearching(false)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns an empty cursor at once and fills it asynchronously, so callers must notify the
     * adapter or let this method do it. The default query " " trims to empty and selects the
     * current-position branch.
     */
    private fun buildSuggestionCursor(
        query: String = " ", adapter: LocationAdapter? = null,
        targetSelector: LocationSelectorController? = null,
    ): Cursor {
        // Any address lookup still pending, and its spinners, are dropped before the new query
        // starts.
        suggestionJob?.cancel()
        fromSelector?.setSearching(false)
        toSelector?.setSearching(false)

        // Each row is a running _ID plus the Location serialised by Gson, which LocationAdapter
        // reads back.
        val dropdownRows = MatrixCursor(arrayOf(BaseColumns._ID, "location"))
        val gson = Gson()

        fragmentScope.launch(Dispatchers.IO) {
            val currentLocationLocations = getLocationsWithCurrent()
            // An empty query with a known position shows only the current position and nearby
            // stations. Without a known position it falls through to the station search.
            if (query.trim().isEmpty() && currentLocationLocations.isNotEmpty()) {
                // show current position and nearby stations
                withContext(Dispatchers.Main) {
                    currentLocationLocations.forEach { location ->
                        dropdownRows.addRow(arrayOf<Any?>(dropdownRows.count, gson.toJson(location)))
                    }
                    adapter?.notifyDataSetChanged()
                }
                return@launch
            }
            // Station matches are capped at 1000 rows.
            val stations = locationSearcher!!.search(query).take(1000)
            withContext(Dispatchers.Main) {
                stations.forEach { location ->
                    dropdownRows.addRow(arrayOf<Any?>(dropdownRows.count, gson.toJson(location)))
                }
                adapter?.notifyDataSetChanged()
            }
            // The query length is not trimmed: "Ma" gets only stations, while "Mar" also triggers
            // the address lookup.
            if (query.length > 2) {
                runAddressSearch(targetSelector, query, dropdownRows, gson, adapter)
            }
        }
        return dropdownRows
    }

    /**
     * The from side only takes the new position while it is empty or already holds the current
     * position. The to side decides for itself inside setUserLocation. Each side that accepts
     * moves focus on.
     */
    private fun updateFromCurrentLocation(newLocation: android.location.Location?) {
        if (fromSelector != null && toSelector != null) {
            val from = selectorOf(SelectorType.FROM)
            if ((from.location?.locationType == LocationType.CURRENT_POSITION || from.location == null) &&
                from.setUserLocation(newLocation, true, false)
            ) {
                moveToNextSelector()
            }
            if (selectorOf(SelectorType.TO).setUserLocation(newLocation, false, false)) {
                moveToNextSelector()
            }
        }
    }

    private fun markTripSearchOpened() {
        AppPreferences.setTripSearchOpened(requireContext())
    }

    private fun clearEmptySelectors() {
        clearSelectorIfEmpty(SelectorType.FROM, R.id.fromSelector)
        clearSelectorIfEmpty(SelectorType.TO, R.id.toSelector)
    }

    /**
     * An empty selector gets its text cleared and its suggestions reset to the current-position
     * list.
     */
    private fun clearSelectorIfEmpty(selectorType: SelectorType, selectorViewId: Int) {
        val controller = selectorOf(selectorType)
        if (controller.location == null) {
            val selectorView: LocationSelector =
                view?.findViewById(selectorViewId)
                    ?: // create and setup views has not been called yet
                    return
            val descriptionView = selectorView.autoCompleteTextView as EditText
            descriptionView.setText(null as CharSequence?)
            updateSearchFieldState(descriptionView, controller)
        }
    }

    /**
     * Applies state saved by onPause. A stored time is only restored when the clock was not in
     * sync. With no stored date the clock is treated as in sync, even if the flag says otherwise.
     */
    private fun restoreTripSearchState() {
        val state = TripSearchState.fromJson(AppPreferences.getTripSearchState(requireActivity()))
        arrivalTimeSelected = state.arrivalTimeSelected
        clockInSync = state.keepClockInSync || state.configuredDate == null
        if (!clockInSync) {
            configuredDate = state.configuredDate
            dateTextView!!.text = TIME_FORMAT.format(configuredDate!!)
            dateIcon!!.text = "\uf15e"
        }
        val focus = state.focus
        if (focus != null) {
            selectorOf(focus).activate()
        }
        if (state.locationFrom != null) {
            selectorOf(SelectorType.FROM).setLocation(state.locationFrom)
        }
        if (state.locationTo != null) {
            selectorOf(SelectorType.TO).setLocation(state.locationTo)
        }
    }

    /**
     * Returns the current position entry followed by stations near it, or an empty list when there
     * is no fix or the fragment has no context.
     */
    private fun getLocationsWithCurrent(): List<Location> {
        val locations: MutableList<Location> = ArrayList()
        if (currentLocation != null && context != null) {
            val currentLocationEntry = Location()
            currentLocationEntry.locationType = LocationType.CURRENT_POSITION
            currentLocationEntry.latitude = currentLocation!!.latitude
            currentLocationEntry.longitude = currentLocation!!.longitude
            currentLocationEntry.id = "0"
            currentLocationEntry.isLiveDataAvailable = false
            currentLocationEntry.name = requireContext().getString(
                R.string.current_position
            )
            currentLocationEntry.place = requireContext().getString(
                R.string.current_location_icon
            )
            locations.add(currentLocationEntry)
            locations.addAll(
                locationSearcher!!
                    .findNearby(
                        currentLocationEntry.latitude,
                        currentLocationEntry.longitude,
                        0.01
                    )
            )
        }
        return locations
    }

    /**
     * Reads the alarm state on the calling dispatcher and switches to the main thread to change
     * the menu item.
     */
    private suspend fun handleMenuItem(deleteItem: MenuItem) {
        val hasAlarms = ServiceLocator.getSettings().hasPendingAlarms()
        withContext(Dispatchers.Main) {
            // the alarm menu entry is only shown when alarms exist
            deleteItem.isVisible = hasAlarms
        }
    }

    /**
     * Gives the two selectors distinct fixed view ids so each AutoCompleteTextView can find its
     * own dropdown anchor by id in setupDropdown.
     */
    private fun assignViewIds(controller: LocationSelectorController) {
        if (controller.selectorType == SelectorType.FROM) {
            controller.locationSelectorView.autoCompleteTextView.id = 999999
            controller.locationSelectorView.dropdownAnchor.id = 999998
        } else {
            controller.locationSelectorView.autoCompleteTextView.id = 888888
            controller.locationSelectorView.dropdownAnchor.id = 888887
        }
    }

    private fun pickLocation(location: Location, selectorType: SelectorType) {
        selectorOf(selectorType).setLocation(location, false)
    }

    /**
     * Registers both selectors with the tour guide and shows the swipe hint on whichever
     * controller reports type FROM.
     */
    private fun setupSelectorTourGuide() {
        fromSelector?.registerTourGuide(tourGuideSequenceHandler)
        toSelector?.registerTourGuide(tourGuideSequenceHandler)
        val selector = if (fromSelector!!.selectorType == SelectorType.FROM) fromSelector else toSelector
        selector?.showTourGuide(
            tourGuideSequenceHandler,
            requireContext().getString(R.string.tour_guide_header),
            requireContext().getString(R.string.hint_swipe_items)
        )
    }

    /**
     * The early return keeps mode and the flipper in step: showNext only runs when switching from
     * TRIPS. The chosen tab is stored for the next onCreateView.
     */
    fun showDepartures() {
        if (mode == Mode.DEPARTURES) {
            return
        }
        updateShortcutsTourGuide(false)
        // setting a background resource resets the padding, so it is restored afterwards
        val paddingLeft = departuresTab!!.paddingLeft
        val paddingTop = departuresTab!!.paddingTop
        val paddingRight = departuresTab!!.paddingRight
        val paddingBottom = departuresTab!!.paddingBottom
        departuresTab!!.setBackgroundResource(R.drawable.tab_departures_active)
        departuresTab!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        val tripsPaddingLeft = tripsTab!!.paddingLeft
        val tripsPaddingTop = tripsTab!!.paddingTop
        val tripsPaddingRight = tripsTab!!.paddingRight
        val tripsPaddingBottom = tripsTab!!.paddingBottom
        tripsTab!!.setBackgroundResource(R.drawable.tab_trips_inactive)
        tripsTab!!.setPadding(tripsPaddingLeft, tripsPaddingTop, tripsPaddingRight, tripsPaddingBottom)
        // Animations are set before each flip so the page slides in the direction of the tab.
        contentFlipper!!.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right)
        contentFlipper!!.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left)
        contentFlipper!!.showNext()
        mode = Mode.DEPARTURES
        AppPreferences.setActiveHistoryTab(requireActivity(), "DEPARTURES")
    }

    /**
     * Both texts and locations are captured before any write, so each side receives the other's
     * original values.
     */
    private fun swapLocations() {
        val fromText = fromSelector?.locationSelectorView?.searchViewTextView?.text
        val toText = toSelector?.locationSelectorView?.searchViewTextView?.text
        val fromLocation = fromSelector?.location
        val toLocation = toSelector?.location
        fromSelector?.location = toLocation
        toSelector?.location = fromLocation
        fromSelector?.locationSelectorView?.searchViewTextView?.text = toText
        toSelector?.locationSelectorView?.searchViewTextView?.text = fromText
    }

    /**
     * Reverse of showDepartures: it re-enables the shortcut tour step, swaps the tab backgrounds
     * back and flips to the previous page.
     */
    fun showTrips() {
        if (mode == Mode.TRIPS) {
            return
        }
        updateShortcutsTourGuide(true)
        val paddingLeft = tripsTab!!.paddingLeft
        val paddingTop = tripsTab!!.paddingTop
        val paddingRight = tripsTab!!.paddingRight
        val paddingBottom = tripsTab!!.paddingBottom
        tripsTab!!.setBackgroundResource(R.drawable.tab_trips_active)
        tripsTab!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        val departuresPaddingLeft = departuresTab!!.paddingLeft
        val departuresPaddingTop = departuresTab!!.paddingTop
        val departuresPaddingRight = departuresTab!!.paddingRight
        val departuresPaddingBottom = departuresTab!!.paddingBottom
        departuresTab!!.setBackgroundResource(R.drawable.tab_departures_inactive)
        departuresTab!!.setPadding(
            departuresPaddingLeft, departuresPaddingTop,
            departuresPaddingRight, departuresPaddingBottom
        )
        contentFlipper!!.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left)
        contentFlipper!!.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right)
        contentFlipper!!.showPrevious()
        mode = Mode.TRIPS
        AppPreferences.setActiveHistoryTab(requireActivity(), "TRIPS")
    }

    /**
     * Ticks every 6000 ms. onPause removes the pending tick, and the date picker removes it before
     * calling this again, so only one tick stays queued.
     */
    private fun updateClock() {
        if (clockInSync && !isPaused) {
            configuredDate = Date()
            dateTextView!!.text = TIME_FORMAT.format(configuredDate!!)
            handler.postDelayed(timeUpdater, 6000)
        }
    }

    /**
     * Prepares the search widget of a selector. Threshold 0 shows suggestions with no typed
     * characters, and the 200 pixel width holds until updateDropdownSize runs.
     */
    @SuppressLint("RestrictedApi")
    private fun findLocationSelector(resourceId: Int, searchAdapter: LocationAdapter): LocationSelector {
        val selector = fragmentView!!.findViewById<View>(resourceId) as LocationSelector
        selector.setOnClickListener { requireActivity().onSearchRequested() }
        val complete = selector.autoCompleteTextView as SearchView.SearchAutoComplete
        complete.threshold = 0
        complete.dropDownWidth = 200
        selector.searchView.setSuggestionsAdapter(searchAdapter)
        selector.searchView.setIconifiedByDefault(true)
        // Expanded, then focus cleared, so the field shows its hint without holding focus.
        selector.searchView.setIconified(false)
        selector.searchView.clearFocus()
        selector.searchView.setQueryHint(getString(R.string.search_hint))
        return selector
    }

    /**
     * Refreshes an existing history entry for this location or inserts a new one. Matching uses
     * LocationHistoryFilter, which is the same filter onSearchClicked uses.
     */
    private fun saveToHistory(location: Location) {
        // filter used to identify an existing entry for this location
        val historyFilter = LocationHistoryFilter(location)
        if (locationHistory!!.anyMatch(historyFilter)) {
            ServiceLocator.getHistory().update(locationHistory!!.find(historyFilter)!!)
        } else {
            // create a new item for this location
            ServiceLocator.getHistory().insert(LocationHistoryItem(location))
        }
    }

    /**
     * Loads the suggestions for a preset location name into the selector view. A null name leaves
     * the suggestions unchanged.
     */
    private fun buildSuggestionCursorFor(name: String?, controller: LocationSelectorController) {
        if (name != null) {
            val suggestionCursor = buildSuggestionCursor(name, null, controller)
            controller.locationSelectorView.setSuggestionsCursor(suggestionCursor)
        }
    }

    /**
     * The adapter starts on an empty current-position cursor and is given the last known
     * coordinates, which are null when there is no fix yet.
     */
    private fun createSearchAdapter(): LocationAdapter {
        val suggestionCursor = buildSuggestionCursor()
        if (currentLocation == null) {
            val location = Location()
            location.id = "-1"
            location.locationType = LocationType.CURRENT_POSITION
        } else {
            val location = Location()
            location.id = "-1"
            location.locationType = LocationType.CURRENT_POSITION
            location.latitude = currentLocation!!.latitude
            location.longitude = currentLocation!!.longitude
        }
        return LocationAdapter(
            requireContext(), getApp()!!, suggestionCursor,
            LocationAdapter.GpsPosition(
                currentLocation?.latitude, currentLocation?.longitude
            )
        )
    }

    /**
     * cancels the search if it is currently in progress.
     *
     * @return true if search was cancelled, false if search was not being performed.
     */
    private fun cancelSearch(): Boolean {
        // A job that is no longer active counts as no running search, and false is returned.
        if (searchJob != null && searchJob!!.isActive) {
            searchJob!!.cancel()
            // reset the GUI so we don't have a loading image animation on the next screen
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
            searchButton!!.isEnabled = true
            searchButton!!.isClickable = true
            searchButton!!.text = requireActivity().getString(R.string.findtrips_button_label)
            return true
        }
        return false
    }

    /**
     * Inserts the trip on IO, then reloads the trip list on the main thread so the new entry
     * appears.
     */
    private fun saveTripHistory(
        departure: LocationHistoryItem, destination: LocationHistoryItem,
    ) {
        fragmentScope.launch(Dispatchers.IO) {
            ServiceLocator.getHistory().insert(TripHistoryItem(departure, destination))
            withContext(Dispatchers.Main) {
                tripHistoryAdapter?.reloadHistory(true)
            }
        }
    }

    /**
     * The target is chosen by the type of the selector being filled, so focus always alternates
     * between from and to.
     */
    private fun moveToNextSelector() {
        val selected = selectedFromOrTo()
        val nextSelector: LocationSelectorController =
            if (selectedFromOrTo().selectorType == SelectorType.FROM) {
                selectorOf(SelectorType.TO)
            } else {
                selectorOf(SelectorType.FROM)
            }
        selected.deactivate()
        nextSelector.activate()
    }

    /**
     * Only an empty field or one showing the current position label is reset to the
     * current-position suggestion list. Any other text is left alone.
     */
    private fun updateSearchFieldState(textView: TextView, controller: LocationSelectorController) {
        if (!textView.text.contains(getString(R.string.current_position)) &&
            textView.text.trim().isNotEmpty()
        ) {
            return
        }
        controller.locationSelectorView.searchView.setQuery("", false)
        controller.searchAdapter.changeCursor(buildSuggestionCursor(""))
    }

    /**
     * Adds the shortcut step to the tour on the trips page and removes it on the departures page,
     * so the tour only points at visible shortcuts.
     */
    private fun updateShortcutsTourGuide(enable: Boolean) {
        if (myPlacesShortcuts != null) {
            if (enable) {
                tourGuideSequenceHandler.addStep(
                    myPlacesShortcuts!!,
                    requireContext().getString(R.string.tour_guide_my_places),
                    Overlay.Style.ROUNDED_RECTANGLE
                )
            } else {
                tourGuideSequenceHandler.removeStepsForView(myPlacesShortcuts!!)
            }
        }
    }

    /**
     * A parcelled location in the arguments takes priority, and a location id is used as a
     * fallback. Without arguments or either key the result is null.
     */
    private fun getPlaceLocation(locationKey: String, locationIdKey: String): Location? {
        var location: Location? = null
        if (arguments != null) {
            location = requireArguments().getParcelable(locationKey)
            if (location == null) {
                val id = requireArguments().getString(locationIdKey)
                if (id != null) {
                    location = ServiceLocator.getLocations().getById(id)
                }
            }
        }
        return location
    }

    /**
     * returns the selector that currently is to be filled
     *
     * @return the from selector if it is selected, else the to selector
     */
    private fun selectedFromOrTo(): LocationSelectorController {
        // The from selector is filled until it reports a selected location; after that the to
        // selector is.
        val fromSelector = selectorOf(SelectorType.FROM)
        return if (!fromSelector.isLocationSelected) {
            selectorOf(SelectorType.TO)
        } else {
            fromSelector
        }
    }

    /**
     * Maps a type to its controller. It needs both controllers to exist and throws for a type that
     * neither controller has.
     */
    private fun selectorOf(selectorType: SelectorType): LocationSelectorController {
        return if (selectorType == fromSelector!!.selectorType) {
            fromSelector!!
        } else {
            if (selectorType != toSelector!!.selectorType) {
                throw IllegalStateException("This state should never occur.")
            }
            toSelector!!
        }
    }

    /**
     * Fills the selectors from launch arguments, where a null location clears a selector. The to
     * field requests focus last, so it ends up focused when both run.
     */
    private fun setupArgumentLocations() {
        if (fromSelector != null) {
            val fromLocation = getPlaceLocation(
                TripExtras.locationFromKey,
                TripExtras.locationIdFromKey
            )
            fromSelector!!.setLocation(fromLocation)
            buildSuggestionCursorFor(fromLocation?.name, fromSelector!!)
            fromSelector!!.locationSelectorView.descriptionTextView.requestFocus()
        }

        if (toSelector != null) {
            val toLocation = getPlaceLocation(
                TripExtras.locationToKey,
                TripExtras.locationIdToKey
            )
            toSelector!!.setLocation(toLocation)
            buildSuggestionCursorFor(toLocation?.name, toSelector!!)
            toSelector!!.locationSelectorView.descriptionTextView.requestFocus()
        }
    }

    /**
     * Hides empty shortcuts at once. Because reloadAdapter in onResume may fill them, visibility
     * is checked again after 500 ms and the view is shown if it now has items.
     */
    private fun refreshShortcuts() {
        if (myPlacesShortcuts != null && myPlacesShortcuts!!.isEmpty()) {
            myPlacesShortcuts?.visibility = View.GONE
        }
        // the shortcuts are shown again after a short delay
        fragmentScope.launch(Dispatchers.Main) {
            delay(500)
            if (myPlacesShortcuts != null && !myPlacesShortcuts!!.isEmpty()) {
                myPlacesShortcuts?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The magnifier icon of each SearchView is disabled and cleared.
     */
    private fun setupSearchIcon(controller: LocationSelectorController) {
        val view = controller.locationSelectorView
            .searchView
            .findViewById<View>(androidx.appcompat.R.id.search_mag_icon) as ImageView
        view.isEnabled = false
        view.setImageDrawable(null)
    }

    /**
     * Fills the chosen side and hands focus to the other side. It tracks the pick and writes it to
     * location history. A destination is also saved as the last destination.
     */
    private fun applyLocation(type: SelectorType, location: Location) {
        if (type == SelectorType.FROM) {
            val fromSelector = selectorOf(SelectorType.FROM)
            fromSelector.setLocation(location)
            fromSelector.deactivate()
            selectorOf(SelectorType.TO).activate()
            Analytics.trackEvent("trip_search", "origin", location.locationType?.name ?: "")
        } else if (type == SelectorType.TO) {
            val toSelector = selectorOf(SelectorType.TO)
            toSelector.setLocation(location)
            toSelector.deactivate()
            selectorOf(SelectorType.FROM).activate()
            Analytics.trackEvent("trip_search", "destination", location.locationType?.name ?: "")
            AppPreferences.saveLastDestination(requireContext(), location)
        }
        saveToHistory(location)
        locationHistoryAdapter!!.reloadHistory(true)
    }

    /**
     * The clock starts at the current time. When the clock is not in sync, the tour text gets an
     * extra hint about accepting a picked time.
     */
    private fun setupDateViews() {
        dateIcon = fragmentView!!.findViewById<View>(R.id.dateIcon) as IconFontTextView
        dateTextView = fragmentView!!.findViewById<View>(R.id.dateText) as VialogTextView
        configuredDate = Date()
        dateTextView!!.text = TIME_FORMAT.format(configuredDate!!)
        dateContainer = fragmentView!!.findViewById(R.id.datePickerContainer)
        var tourguideText =
            requireContext().getString(R.string.tour_guide_datepicker)
        if (!clockInSync) {
            tourguideText += requireContext().getString(R.string.tour_guide_accept_time)
        }
        tourGuideSequenceHandler.addStep(
            dateContainer!!,
            tourguideText,
            Overlay.Style.CIRCLE
        )
        dateContainer!!.setOnClickListener { v: View -> openDatePicker(v) }
    }

    /**
     * The picker receives the shown time and the arrival flag, and it writes back through setOwner
     * when dismissed.
     */
    private fun openDatePicker(v: View) {
        val date = DatePickerFragment()
        date.setOwner(this)
        val bundle = Bundle()
        bundle.putSerializable("currentDate", configuredDate)
        bundle.putBoolean("arrivalTimeSelected", arrivalTimeSelected)
        date.arguments = bundle
        date.show(requireActivity().supportFragmentManager, "datePicker")
    }

    /**
     * The banner is shown only when the announcement preference is set and the fragment has an
     * activity. Tapping it opens the companion app's info screen.
     */
    private fun setupPlacesBanner() {
        val activity = activity
        var visibility = View.GONE
        if (activity != null && AppPreferences.isEolAnnouncement(activity)) {
            visibility = View.VISIBLE
        }
        if (fragmentView != null) {
            val placesBanner =
                fragmentView!!.findViewById<View>(R.id.places_banner) as LinearLayout
            placesBanner.setOnClickListener { view: View -> this.openMapsApp(view) }
            placesBanner.visibility = visibility
        }
    }

    private fun openMapsApp(view: View) {
        val context = requireContext()
        val packageManager = context.packageManager
        ScreenNavigator.openCompanionAppInfo(packageManager, context)
    }

    /**
     * Refreshing the screen stops a running search and resets the button.
     */
    override fun refresh() {
        cancelSearch()
    }

    /**
     * updateFromCurrentLocation runs first, even for a null fix. The remaining steps need a fix:
     * storing it, updating both adapters, the pending auto search and the current position history
     * entry.
     */
    override fun onLocationChanged(location: android.location.Location?) {
        updateFromCurrentLocation(location)
        if (location != null) {
            currentLocation = location
            fromSelector!!.updateSearchAdapterLocation(location)
            toSelector!!.updateSearchAdapterLocation(location)
            val currentLocationDummy = Location()
            currentLocationDummy.id = "-1"
            currentLocationDummy.locationType = LocationType.CURRENT_POSITION
            // immediately start search if intent flag is set and locations are set
            val locationsSet = fromSelector!!.location != null && toSelector!!.location != null
            // The pending flag is cleared once both locations are set, even if the 5000 ms window
            // has passed and no search was started.
            if (pendingAutoSearch && locationsSet) {
                // only auto start search if last resume was recent
                if (System.currentTimeMillis() - lastResumeTime <= 5_000) {
                    searchButton?.performClick()
                }
                pendingAutoSearch = false
            }
            // A current position entry is added to the location history once, if no entry matches
            // the placeholder location.
            if (!locationHistory!!.anyMatch(LocationHistoryFilter(currentLocationDummy))) {
                fragmentScope.launch {
                    ServiceLocator.getHistory().insert(
                        LocationHistoryItem.currentPositionAsHistoryItem(
                            getString(R.string.current_position)
                        )
                    )
                    withContext(Dispatchers.Main) {
                        locationHistoryAdapter?.reloadHistory(true)
                    }
                }
            }
        }
    }

    override fun getScreen(): Screen = Screen.TRIP_SEARCH

    /**
     * Is called when the user presses the back button or when this is at the top of the backstack
     *
     * @return true if the event is handled by this, or false if underlying fragments should
     * handle it
     */
    override fun onBackPressed(): Boolean {
        return cancelSearch()
    }

    /**
     * Creates the history lists, routing client and tour guide handler that onCreateView and the
     * setup methods depend on. It then reads the user's position from the activity's intent
     * extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationSearcher = ServiceLocator.getLocations()
        setHasOptionsMenu(true)
        locationHistory = HistoryList()
        tripHistory = HistoryList()
        tripRequestBuilder = RoutingClient()
        tourGuideSequenceHandler = TourGuideHandler(requireActivity())
        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).setTourGuideHandler(tourGuideSequenceHandler)
        }

        // load arguments
        val extras = requireActivity().intent.extras
        val bundle = extras?.getBundle(GeneralExtras.extrasKey)

        if (bundle == null) {
            currentLocation = null
        } else {
            val bundleLocation = bundle.get(GeneralExtras.userPositionKey)
            if (bundleLocation != null) {
                currentLocation = bundleLocation as android.location.Location
            }
            setupArgumentLocations()
        }
        val location = bundle?.get(GeneralExtras.userPositionKey)
        if (location != null) {
            currentLocation = location as android.location.Location
        }

        Analytics.trackScreen("trip_search")
    }

    /**
     * Alarm visibility is resolved in the background after inflation, so the item may change just
     * after the menu appears.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.main_menu_options_trip_detail, menu)
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            handleMenuItem(menu.findItem(R.id.deleteAlarms))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // Returns the existing view if one was already inflated, so each setup step runs once per
        // fragment instance.
        if (fragmentView != null) {
            return fragmentView
        }
        fragmentView = inflater.inflate(R.layout.fragment_trip_search, container, false)

        innerView = fragmentView!!.findViewById(R.id.trip_search_view)

        // The clock starts in sync; restoreTripSearchState may turn this off below.
        clockInSync = true
        setupPlacesBanner()
        setupFromSelector()
        setupToSelector()
        setupSelectorTourGuide()
        setupDateViews()
        setupSwapButton()
        setupSearchButton()
        setupTourGuide()
        setupHistoryLists()
        setupMyPlaces()

        // manage tabs
        departuresTab = fragmentView!!.findViewById<View>(R.id.departuresTab) as VialogTextView
        departuresTab!!.setOnClickListener { showDepartures() }
        tripsTab = fragmentView!!.findViewById<View>(R.id.tripsTab) as VialogTextView
        tripsTab!!.setOnClickListener { showTrips() }

        // Re-applies the stored tab. A stored TRIPS is already the current mode and changes
        // nothing.
        val state = AppPreferences.getActiveHistoryTab(requireActivity())
        if (state != null) {
            when (Mode.valueOf(state)) {
                Mode.TRIPS -> showTrips()
                Mode.DEPARTURES -> showDepartures()
            }
        }

        val arguments = arguments
        // Saved state is only restored when the arguments request it; otherwise stale state is
        // removed.
        if (arguments != null && arguments.getBoolean(TripExtras.restorePersistentStateKey, false)) {
            restoreTripSearchState()
        } else {
            AppPreferences.clearTripSearchState(requireActivity())
        }

        // Argument locations are applied after the restore, so locations passed in the arguments
        // override restored ones.
        setupArgumentLocations()

        if (arguments != null && arguments.getBoolean(TripExtras.autoStartSearchKey, false)) {
            pendingAutoSearch = true
        }

        return fragmentView
    }

    /**
     * Handles the news, delete alarms and tour items. Any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemID = item.itemId
        if (itemID == R.id.news) {
            ScreenNavigator.openMessages(requireActivity())
            return true
        } else if (itemID == R.id.deleteAlarms) {
            // The receiver is asked to cancel all alarms, and the menu invalidation runnable is
            // posted 100 ms after the broadcast.
            val intent =
                Intent(context, NotificationBroadcastReceiver::class.java)
            intent.putExtra(
                "de.elnovel.mvgfahrinfo.muenchen.alarm.Action",
                "de.elnovel.mvgfahrinfo.muenchen.CancelAllAlarms"
            )
            requireActivity().sendBroadcast(intent)
            val cancelDelayed = Handler(Looper.getMainLooper())
            cancelDelayed.postDelayed(
                InvalidateMenuRunnable(requireActivity()),
                100
            )
            return true
        } else if (itemID == R.id.tour) {
            tourGuideSequenceHandler.startTour()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves both locations, the sync flag, the time and the arrival flag, with focus always saved
     * as FROM. The picked time is stored only when the clock is not in sync. It then stops the
     * clock and any running search.
     */
    override fun onPause() {
        super.onPause()
        // save the current state
        val locationFromState = selectorOf(SelectorType.FROM).location
        val locationToState = selectorOf(SelectorType.TO).location
        val keepClockInSync = clockInSync
        val state = TripSearchState.create(
            locationFromState,
            locationToState,
            SelectorType.FROM,
            keepClockInSync,
            if (keepClockInSync) null else configuredDate,
            arrivalTimeSelected
        )
        AppPreferences.setTripSearchState(requireActivity(), state.toJson()!!)
        isPaused = true
        handler.removeCallbacks(timeUpdater)
        cancelSearch()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (AppPreferences.hasUnreadNews(requireActivity())) {
            menu.findItem(R.id.news).setIcon(R.drawable.ic_alert_on)
        } else {
            menu.findItem(R.id.news).setIcon(R.drawable.ic_alert)
        }
        fragmentScope.launch(Dispatchers.IO) {
            handleMenuItem(menu.findItem(R.id.deleteAlarms))
        }
    }

    /**
     * Records the resume time for the auto search window. It re-enables the button when no search
     * job exists or it was cancelled, and restarts the clock.
     */
    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()
        // reset the button if no search is running
        if (searchButton != null) {
            if (searchJob == null || searchJob!!.isCancelled) {
                searchButton!!.text = getString(R.string.findtrips_button_label)
                searchButton!!.isEnabled = true
                searchButton!!.isClickable = true
            }
        }
        isPaused = false
        updateClock()
        myPlacesShortcuts?.reloadAdapter()
        refreshShortcuts()
        // Re-shows each chosen location's formatted name, because the field text may have been
        // changed while away.
        if (fromSelector!!.location != null) {
            fromSelector!!.locationSelectorView
                .searchView.setQuery(
                    fromSelector!!.formatLocation(fromSelector!!.location!!),
                    false
                )
        }
        if (toSelector!!.location != null) {
            toSelector!!.locationSelectorView
                .searchView.setQuery(
                    toSelector!!.formatLocation(toSelector!!.location!!), false
                )
        }

        // A last known fix is handled as a fresh update, which may trigger a pending auto search
        // within the 5000 ms window.
        val currentLocation = locationTracker()!!.getLocation()
        if (currentLocation != null) {
            onLocationChanged(currentLocation)
        }

        markTripSearchOpened()
        clearEmptySelectors()
    }

    /**
     * Reloads both history lists each time the fragment becomes visible. The adapters are created
     * in onCreateView, which runs before onStart.
     */
    override fun onStart() {
        super.onStart()
        locationHistoryAdapter!!.reloadHistory(true)
        tripHistoryAdapter!!.reloadHistory(true)
    }

    /**
     * Date and time picker that writes its result into the owning fragment when it is dismissed.
     */
    class DatePickerFragment : DateTimePickerDialog() {
        private var owner: TripSearchFragment? = null

        fun setOwner(tripSearchFragment: TripSearchFragment) {
            this.owner = tripSearchFragment
        }

        /**
         * Without an owner the dialog just closes. Otherwise the picked date and arrival flag are
         * copied to the fragment before the sync decision.
         */
        override fun onDismiss(dialog: DialogInterface) {
            if (owner == null) {
                super.onDismiss(dialog)
                return
            }
            owner!!.configuredDate = getSelectedDate()
            owner!!.arrivalTimeSelected = isArrivalTimeSelected()
            // a departure time in the current minute keeps the clock in sync
            if (ISO_DATE_TIME_FORMAT.format(Date()) == ISO_DATE_TIME_FORMAT.format(owner!!.configuredDate!!)) {
                if (!owner!!.arrivalTimeSelected) {
                    owner!!.clockInSync = true
                    owner!!.dateIcon!!.text = "\uf15d"
                    owner!!.handler.removeCallbacks(owner!!.timeUpdater)
                    owner!!.updateClock()
                    super.onDismiss(dialog)
                    return
                }
            }
            // Any other choice fixes the shown time and stops the clock from following the wall
            // clock.
            owner!!.dateTextView!!.text = TIME_FORMAT.format(owner!!.configuredDate!!)
            owner!!.clockInSync = false
            owner!!.dateIcon!!.text = "\uf15e"
            super.onDismiss(dialog)
        }
    }

    /**
     * State that onPause saves and restoreTripSearchState reads back, stored in preferences as a
     * JSON object.
     */
    private class TripSearchState private constructor() {
        var locationFrom: Location? = null
        var locationTo: Location? = null
        var keepClockInSync = false
        var focus: SelectorType? = null
        var arrivalTimeSelected = false
        var configuredDate: Date? = null

        /**
         * Writes configuredIsoDateTime only when the clock is not in sync and a date is set.
         * Returns null if JSON writing fails.
         */
        fun toJson(): JSONObject? {
            try {
                val state = JSONObject()
                state.put("locationFrom", LocationJsonMapper.toJson(locationFrom))
                state.put("locationTo", LocationJsonMapper.toJson(locationTo))
                state.put("focus", focus)
                state.put("keepClockInSync", keepClockInSync)
                state.put("arrivalTimeSelected", arrivalTimeSelected)
                if (!keepClockInSync && configuredDate != null) {
                    state.put("configuredIsoDateTime", ISO_DATE_TIME_FORMAT.format(configuredDate!!))
                }
                return state
            } catch (e: JSONException) {
                Timber.e(
                    e,
                    "Failed to write to json state for fragment " + TripSearchFragment::class.java.simpleName
                )
            }
            return null
        }

        companion object {
            /**
             * Reads the fields in order inside one try. A missing focus key throws JSONException
             * before the sync flag is read, so the sync flag, arrival flag and date keep their
             * defaults (false, false, null).
             */
            fun fromJson(jsonObject: JSONObject): TripSearchState {
                val state = TripSearchState()
                try {
                    if (!jsonObject.isNull("locationFrom")) {
                        state.locationFrom = LocationJsonMapper.fromJson(
                            jsonObject.getJSONObject("locationFrom")
                        )
                    }
                    if (!jsonObject.isNull("locationTo")) {
                        state.locationTo = LocationJsonMapper.fromJson(
                            jsonObject.getJSONObject("locationTo")
                        )
                    }
                    val focus = jsonObject.getString("focus")
                    state.focus = SelectorType.valueOf(focus)
                    // A missing key counts as in sync, so no fixed date is read.
                    state.keepClockInSync = jsonObject.optBoolean("keepClockInSync", true)
                    state.arrivalTimeSelected = jsonObject.optBoolean("arrivalTimeSelected", false)

                    // only read configured date if it is fixed
                    if (!state.keepClockInSync) {
                        // A missing date gives an empty string, which fails to parse and leaves
                        // configuredDate null.
                        val configuredIsoDateTime = jsonObject.optString("configuredIsoDateTime", "")
                        try {
                            state.configuredDate = ISO_DATE_TIME_FORMAT.parse(configuredIsoDateTime)
                        } catch (e: ParseException) {
                            Timber.e(e, "Failed to read configured date time.")
                        }
                    }
                } catch (e: JSONException) {
                    Timber.e(
                        e,
                        "Failed to read json state for fragment " + TripSearchFragment::class.java.simpleName
                    )
                }
                return state
            }

            /**
             * Builds a state from the fragment's current values without any checks. The date
             * parameter is stored as configuredDate.
             */
            fun create(
                locationFrom: Location?,
                locationTo: Location?,
                focus: SelectorType,
                keepClockInSync: Boolean,
                configuredIsoDateTime: Date?,
                arrivalTimeSelected: Boolean,
            ): TripSearchState {
                val state = TripSearchState()
                state.locationFrom = locationFrom
                state.locationTo = locationTo
                state.focus = focus
                state.keepClockInSync = keepClockInSync
                state.configuredDate = configuredIsoDateTime
                state.arrivalTimeSelected = arrivalTimeSelected
                return state
            }
        }
    }

    companion object {
        /**
         * Both formats use the default locale and time zone. TIME_FORMAT shows hours and minutes,
         * and ISO_DATE_TIME_FORMAT adds the date and zone offset but no seconds, so times within
         * one minute format the same.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm")
        private val ISO_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ")
    }
}
