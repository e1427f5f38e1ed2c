/*
 * Drives the trip search screen, with two location selectors for origin and destination, a clock
 * for the departure or arrival time, a swap button and two tabbed history lists, which together
 * build a LoadTripRequestData and hand it to LoadTripConnectionsTask. The two decorator fields sit
 * on fixed views whose FROM and TO roles swap, so code reaches them by role through
 * locSelectorBehaviourByType, and focus decides which selector a history pick fills. The view is
 * built once in onCreateView and reused after that. onStart and onResume refresh the lists, the
 * clock loop and the last known position. onPause saves selections, focus and time as JSON in the
 * preferences and stops the clock and any pending request. A nested dialog fragment writes the
 * picked time back into the fragment, and a nested state class converts the saved state to and
 * from JSON.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import android.widget.ViewFlipper

import com.baoyz.swipemenulistview.SwipeMenuListView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.compatibility.UpdateOptionMenuRunnableFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.HistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.LocationHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.JsonObjects
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationHistoryItemPredicate
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorBehaviourDecorator
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.LocationSelectorType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TripHistoryItemPredicate
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.LocationSelector
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.location.LocationAwareFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutItemClickedClickListener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutsView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.departures.view.HistoryList
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.HistoryListBehaviour
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripRequestData
import de.elnovel.mvgfahrinfo.muenchen.trip.datetimepicker.DateTimePickerDialogFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.LoadTripConnectionsTask
import de.elnovel.mvgfahrplan.webservices.client.RoutingClient

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Callable

import org.apache.commons.lang3.Validate
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import tourguide.tourguide.Overlay

/**
 * Enter the searchCriteria and the start for a trip.
 */
class TripSearchFragment : LocationAwareFragment(), BackPressedListener, Navigator.NavigationListener {
    /**
     * Task of the last search, kept so cancelPendingServerRequests and onResume can tell whether a
     * request is still running, meaning non-null and not cancelled.
     */
    private var loadTripConnectionsTask: LoadTripConnectionsTask? = null
    private var searchButton: Button? = null
    private var timeButton: View? = null
    private var clockIcon: IconFontTextView? = null
    private var clockSelectionTextView: VialogTextView? = null
    private var swapTripButton: IconFontTextView? = null
    /**
     * Flips between the trip history page and the station/address history page; activateTabTrips
     * and activateTabDepartures step it with showPrevious and showNext.
     */
    private var historyContainer: ViewFlipper? = null

    /**
     * In-memory copies of the location and trip history, created in onCreate before the list views
     * exist; the search button and updateHistoryRepository query them to choose between
     * setModified and insert.
     */
    private var departureHistoryList: HistoryList<LocationHistoryItem>? = null
    private var tripHistoryList: HistoryList<TripHistoryItem>? = null

    private var stationAddressHistoryListView: SwipeMenuListView? = null
    /**
     * Binds the station/address list view to departureHistoryList and reloads it through the
     * Callable given in onCreateView whenever refreshHistoryList is called.
     */
    private var stationHistoryListBehaviour: HistoryListBehaviour<LocationHistoryItem>? = null

    private var tripHistoryListView: SwipeMenuListView? = null
    private var tripHistoryListBehaviour: HistoryListBehaviour<TripHistoryItem>? = null

    private var tabDeparturesAndAdresses: VialogTextView? = null
    private var tabTrips: VialogTextView? = null

    private var routingClient: RoutingClient? = null
    private var rootView: View? = null
    /**
     * Decorators for the upper and lower selector views. Their roles change on each swap, so code
     * that needs the origin or the destination goes through locSelectorBehaviourByType and not
     * these fields.
     */
    private var locationSelector1Decorator: LocationSelectorBehaviourDecorator? = null
    private var locationSelector2Decorator: LocationSelectorBehaviourDecorator? = null
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null
    private var myPlacesShortcutsView: MyPlacesShortcutsView? = null

    /**
     * Yields the FROM decorator when it has focus, else the TO decorator whether or not TO has
     * focus; a history click fills this one.
     */
    private val focusedLocSelectorBehaviour: LocationSelectorBehaviourDecorator
        get() = locSelectorBehaviourByType(LocationSelectorType.FROM)
                .let { if(it.hasFocus()) it else locSelectorBehaviourByType(LocationSelectorType.TO)}


    /**
     * Time sent with the request. It is overwritten by Date() on every clock tick while
     * keepClockInSyncWithCurrentTime is true, and otherwise it is set by the picker or by restored
     * state.
     */
    private var selectedTripTime: Date? = null
    /**
     * When true the time is an arrival time; a picked arrival time never switches the clock back
     * to live mode, even if it equals the current minute.
     */
    private var selectedTripTimeIsArrivalTime: Boolean = false
    /**
     * Set in onPause and cleared in onResume, so a tick that is already queued does not reschedule
     * itself while paused.
     */
    private var pauseTimer: Boolean = false
    /**
     * True while the clock follows the current time. It becomes false once a fixed time is picked
     * or restored, which ends the refresh loop at its next check.
     */
    private var keepClockInSyncWithCurrentTime: Boolean = false

    /**
     * Border under the selectors, hidden during the swap animation and shown again at its end.
     */
    private var closingBorderLine: View? = null

    /**
     * Always FROM. onPause stores the live focus as the focus to restore, and this constant only
     * when the focused selector has no type.
     */
    private val focusedLocationSelector = LocationSelectorType.FROM

    /**
     * Reset in onResume; onLocationChanged compares the elapsed time since it against
     * MAXIMUM_ALLOWED_TIME_FOR_AUTOSTART to decide whether an auto search may still fire.
     */
    private var fragmentStartTimestamp = System.currentTimeMillis()
    /**
     * Milliseconds after resume within which a position fix may still start an auto search. For
     * example, a fix 3000 ms after resume searches, while one at 7000 ms only clears the flag.
     */
    private val MAXIMUM_ALLOWED_TIME_FOR_AUTOSTART = 5000L
    /**
     * Set from the AUTO_START_SEARCH argument and consumed by the first non-null location fix,
     * whether or not the search is then started.
     */
    private var autoStartSearch: Boolean = false

    /**
     * Cleared when the swap animation starts and set again at its end, so taps during the
     * animation are ignored.
     */
    private var swapTripButtonClickable = true
    /**
     * Passed unchanged into LoadTripRequestData.extraInformation with each search.
     */
    private var extraInformationBelongingToTrip: String? = null

    /**
     * Starts as TRIPS, so restoring a saved TRIPS tab in onCreateView returns early from
     * activateTabTrips and leaves the flipper as laid out.
     */
    private var activeHistoryTab = HistoryTab.TRIPS

    /**
     * Names are stored as strings through PreferencesRepository and read back with valueOf.
     */
    enum class HistoryTab {
        TRIPS,
        DEPARTURES
    }

    /**
     * Handler loop which invokes updateDisplayedTime every REFRESH_INTERVAL milliseconds.
     * One cycle is comprised of one execution of updateDisplayedTime() and postDelayed()
     */
    private val refreshHandler = Handler()
    /**
     * Kept as a single instance so that removeCallbacks in onPause and in the time dialog can drop
     * a queued tick before a new loop starts; otherwise two loops could run side by side.
     */
    private val updateTimeRunnable = Runnable { updateDisplayedTime() }

    /**
     * @return
     * screen
     */
    override fun screen(): Screen = Screen.TRIP_SEARCH

    /**
     * Runs before onCreateView; the history lists and the tour guide handler must exist by then
     * because the view setup fills and uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        departureHistoryList = HistoryList()
        tripHistoryList = HistoryList()

        // Client for the routing backend, later handed to each LoadTripConnectionsTask.
        routingClient = BackendRestClientFactory.create(RoutingClient::class.java, Config.getInstance())
        routingClient!!.setUserAgent("Example Transit Android 6.1")

        // Tool tips for the selectors, clock, swap button and tabs are added to this handler in
        // onCreateView, and the help menu item toggles it.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)

        val nonNullArg: Activity? = activity
        // Only a BaseFragmentActivity host is given the handler; other hosts get none.
        if (nonNullArg is BaseFragmentActivity) {
            nonNullArg.setTourGuideSequenceHandler(tourGuideSequenceHandler!!)
        }

        EventTracker.trackScreen("trip_search")

    }

    /**
     * @param menu
     * menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The delete-all-alarms item is made visible only while the alarm repository reports
        // pending alarms; onPrepareOptionsMenu can hide it again later.
        inflater.inflate(R.menu.menu_tripsearch_actions, menu)
        if (RepositoryProvider.getAlarmRepo().hasPendingAlarms()) {
            val delAlarmsItem = menu.findItem(R.id.action_delete_all_alarms)
            delAlarmsItem.isVisible = true
        }
    }

    /**
     * Runs on every menu refresh, so the settings icon and the alarm item follow the current
     * preferences and alarms, for example after the delayed refresh posted by the delete-alarms
     * action.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (PreferencesRepository.areConnectionOrDepartureRelevantSettingsChanged(activity!!))
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings_changed)
        else
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings)

        if (RepositoryProvider.getAlarmRepo().hasPendingAlarms()) {
            val delAlarmsItem = menu.findItem(R.id.action_delete_all_alarms)
            delAlarmsItem.isVisible = true
        } else {
            val delAlarmsItem = menu.findItem(R.id.action_delete_all_alarms)
            delAlarmsItem.isVisible = false
        }
    }

    /**
     * @param item
     * item
     * @return
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to consume the event; unknown items go to the superclass.
        val itemID = item.itemId

        when (itemID) {
            R.id.action_fahrinfo_settings -> {
                Navigator.showFahrinfoSettings(activity!!)
                return true
            }
            R.id.action_delete_all_alarms -> {
                // The receiver is sent the cancel-all action extra. The broadcast is delivered
                // asynchronously, so the menu is refreshed 100 ms later and not at once.
                val intent = Intent(context, NotificationBroadcastReceiver::class.java)
                intent.putExtra(NotificationBroadcastReceiver.ALARM_ACTION_EXTRA, NotificationBroadcastReceiver.CANCEL_ALL_ALARM_ACTION)
                activity!!.sendBroadcast(intent)
                // update the option menu shortly after the cancel operation
                val handler = Handler()
                handler.postDelayed(UpdateOptionMenuRunnableFactory.create(activity!!), 100)
                return true
            }
            R.id.action_help -> {
                tourGuideSequenceHandler!!.toggle()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * @param inflater
     * inflater
     * @param container
     * container
     * @param savedInstanceState
     * savedInstanceState
     * @return
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached in rootView. When the view is requested again, the cached
        // one is returned and none of the setup below runs a second time.
        if (this.rootView != null) {
            return rootView
        }

        this.rootView = inflater.inflate(R.layout.trip_search_fragment, container, false)
        this.closingBorderLine = this.rootView!!.findViewById(R.id.location_selector_closing_line)

        // Live clock mode is the default; restoreSavedInstanceState or the time dialog may turn it
        // off later.
        this.keepClockInSyncWithCurrentTime = true

        // Setup Location Selectors
        val locationSelector1 = this.rootView!!
                .findViewById<LocationSelector>(R.id.location_selector_from)
        locationSelector1.setDescription(getString(R.string.fragment_trip_search__from))

        locationSelector1.setHint(getString(R.string.viewcomponent_location_selector__placeholder_station_and_address))
        // Each selector gets its first location from the arguments, trying a Location parcelable
        // first and then a location id looked up in the repository.
        this.locationSelector1Decorator = LocationSelectorBehaviourDecorator(locationSelector1,
                LocationSelectorType.FROM, this, this.myLocationManager!!.getLastKnownUserPosition(), activity!!)
        this.locationSelector1Decorator!!.setTourGuide(tourGuideSequenceHandler,
                context!!.getString(R.string.tourguide_hint1),
                context!!.getString(R.string.tourguide_hint2))
        this.locationSelector1Decorator!!.setSelectedLocation(findLocationInArguments(
                Navigator.BundleKey.Trip.LOCATION_FROM,
                Navigator.BundleKey.Trip.LOCATION_ID_FROM))
        // The FROM selector starts focused and the TO selector unfocused, so the first history
        // pick fills the origin.
        this.locationSelector1Decorator!!.focused()

        val locationSelector2 = this.rootView!!
                .findViewById<LocationSelector>(R.id.location_selector_to)
        locationSelector2.setDescription(getString(R.string.fragment_trip_search__to))
        locationSelector2.setHint(getString(R.string.viewcomponent_location_selector__placeholder_station_and_address))

        this.locationSelector2Decorator = LocationSelectorBehaviourDecorator(locationSelector2, LocationSelectorType.TO,
                this, this.myLocationManager!!.getLastKnownUserPosition(), activity!!)
        // The TO selector gets showArrow(false); the swap end handler makes the same call on
        // whichever decorator then holds TO.
        this.locationSelector2Decorator!!.showArrow(false)
        this.locationSelector2Decorator!!.setSelectedLocation(findLocationInArguments(
                Navigator.BundleKey.Trip.LOCATION_TO,
                Navigator.BundleKey.Trip.LOCATION_ID_TO))
        this.locationSelector2Decorator!!.notFocused()

        // adjust the width of the location selectors so they have the same width
        var maxWidth: Int
        // Both descriptions are measured with the bold typeface at size 17, and the wider one sets
        // the width so the FROM and TO labels line up.
        val descFrom = getString(R.string.fragment_trip_search__from)
        val descTo = getString(R.string.fragment_trip_search__to)
        val paint = TextPaint()
        paint.typeface = Typefaces.getVialogLTBold(activity!!)
        paint.isAntiAlias = true
        paint.textSize = 17f

        val bounds = Rect()
        paint.getTextBounds(descFrom, 0, descFrom.length, bounds)
        maxWidth = bounds.width()

        bounds.setEmpty()
        paint.getTextBounds(descTo, 0, descTo.length, bounds)
        maxWidth = Math.max(maxWidth, bounds.width())

        // The pixel width plus 4 minus the density is treated as dp and converted back to pixels.
        // For example, a widest label of 40 px at density 2.0 gives 42 dp, which becomes 84 px.
        val width = (maxWidth + 4 - resources.displayMetrics.density).toFloat()
        val widthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                width, resources.displayMetrics)

        locationSelector1.descriptionTextView.width = widthInPixels.toInt()
        locationSelector2.descriptionTextView.width = widthInPixels.toInt()

        // set up clock
        this.clockIcon = this.rootView!!.findViewById(R.id.trip_clock)
        this.clockSelectionTextView = this.rootView!!.findViewById(R.id.trip_clock_selection)
        // The clock starts at the current time; restored state may replace it below.
        selectedTripTime = Date()
        this.clockSelectionTextView!!.text = TIME_FORMAT.format(selectedTripTime)

        this.timeButton = this.rootView!!.findViewById(R.id.trip_time_wrapper)
        var timeHint = context!!.getString(R.string.tourguide_hint3)
        if (!keepClockInSyncWithCurrentTime) {
            timeHint += context!!.getString(R.string.tourguide_hint7)
        }
        tourGuideSequenceHandler!!.addToolTip(timeButton!!, timeHint, Overlay.Style.CIRCLE)
        // Opens the picker with the current time and arrival flag; the dialog writes its result
        // back through setParent when it is dismissed.
        this.timeButton!!.setOnClickListener(object : View.OnClickListener {
            /**
             *
             * @param view
             */
            override fun onClick(view: View) {
                val dialog = TripSearchDateTimePickerDialogFragment()
                dialog.setParent(this@TripSearchFragment)
                val bundle = Bundle()
                bundle.putSerializable("currentDate", selectedTripTime)
                bundle.putBoolean("arrivalTimeSelected", selectedTripTimeIsArrivalTime)
                dialog.arguments = bundle
                dialog.show(activity!!.supportFragmentManager, "datePicker")
            }

        })


        // set up swap trip button
        this.swapTripButton = this.rootView!!
                .findViewById(R.id.trip_swap_icon)

        tourGuideSequenceHandler!!.addToolTip(swapTripButton!!, context!!.getString(R.string.tourguide_hint4),
                Overlay.Style.CIRCLE)
        swapTripButton!!.setOnClickListener(object : View.OnClickListener {
            /**
             *
             * @param view
             */
            override fun onClick(view: View) {

                // Ignored while a swap animation runs, so a second tap cannot start a new
                // animation from half-moved views.
                if (!swapTripButtonClickable) {
                    return
                }

                swapAnimationSinceHoneyComb()
            }
        })

        this.searchButton = this.rootView!!.findViewById(R.id.trip_search_btn)
        this.searchButton!!.setOnClickListener(object : View.OnClickListener {
            /**
             *
             * @param view
             */
            override fun onClick(view: View) {

                // Looked up by role, since the upper view may hold either role after a swap.
                val locationFrom = locSelectorBehaviourByType(LocationSelectorType.FROM)
                        .selectedLocation
                val locationTo = locSelectorBehaviourByType(LocationSelectorType.TO)
                        .selectedLocation

                // Validation runs in order: both locations set, then a known position for any
                // current-position location, then an active network. Each failure shows a dialog
                // and aborts the search.
                if (locationFrom == null || locationTo == null) {
                    val dialog = StyledDialog(activity!!)
                    dialog.showDialog(getString(R.string.fragment_trip_search__validation_error_msg),
                            DialogButton.positive(getString(R.string.ok)))
                    return
                }

                // && binds tighter than ||, so each side checks its own location. The search stops
                // if either location is the current position and no position is known yet.
                if (locationFrom.locationType === Location.LocationType.CURRENT_POSITION && !myLocationManager!!.lastKnownUserPositionExists()
                        || locationTo.locationType === Location.LocationType.CURRENT_POSITION && !myLocationManager!!.lastKnownUserPositionExists()) {
                    val dialog = StyledDialog(activity!!)
                    dialog.showDialog(getString(R.string.no_position_available_msg), DialogButton.positive(getString(R.string.ok)))
                    return
                }

                val connMgr = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connMgr.activeNetworkInfo
                if (activeNetwork == null || !activeNetwork.isConnected) {
                    val dialog = StyledDialog(activity!!)
                    dialog.showDialog(getString(R.string.fragment_trip_search__no_network_connection),
                            DialogButton.positive(getString(R.string.ok)))
                    return
                }

                // Both locations are looked up in the in-memory location history, and the trip is
                // only recorded when both are already there.
                val fromBehaviour = departureHistoryList!![LocationHistoryItemPredicate(locationFrom)]
                val toBehaviour = departureHistoryList!![LocationHistoryItemPredicate(locationTo)]

                // store the trip in the history if both locations are in the location history
                if (fromBehaviour != null && toBehaviour != null) {
                    updateTripHistory(fromBehaviour, toBehaviour)
                }

                // build load triprequestdata
                val currentPos = myLocationManager!!.getLastKnownUserPosition()
                if (locationFrom.locationType === Location.LocationType.CURRENT_POSITION) {
                    locationFrom.name = getString(R.string.current_position)
                    locationFrom.latitude = currentPos!!.latitude
                    locationFrom.longitude = currentPos.longitude
                }
                if (locationTo.locationType === Location.LocationType.CURRENT_POSITION) {
                    locationTo.name = getString(R.string.current_position)
                    locationTo.latitude = currentPos!!.latitude
                    locationTo.longitude = currentPos.longitude
                }

                // The request bundles both locations, the clock time and whether that time is an
                // arrival time.
                val loadTripRequestData = LoadTripRequestData()
                loadTripRequestData.departure = locationFrom
                loadTripRequestData.destination = locationTo
                loadTripRequestData.time = selectedTripTime
                loadTripRequestData.isArrival = selectedTripTimeIsArrivalTime
                loadTripRequestData.extraInformation = extraInformationBelongingToTrip

                // load the user preferences
                val routingOptions = PreferencesRepository.getRoutingOptions(activity!!)
                val accOpts = PreferencesRepository.getAccessibilityOptions(activity!!)
                val isarCardOpts = PreferencesRepository.getIsarCardOptions(activity!!)

                loadTripRequestData.accessibilityOptions = accOpts
                loadTripRequestData.routingOptions = routingOptions
                loadTripRequestData.isarCard = isarCardOpts

                // A new task is created for each search. The field keeps the latest one so that
                // back press, navigation and onPause can cancel it.
                loadTripConnectionsTask = LoadTripConnectionsTask(routingClient!!,
                        searchButton!!, activity!!, app!!)
                loadTripConnectionsTask!!.execute(loadTripRequestData)
            }

        })

        this.historyContainer = this.rootView!!.findViewById(R.id.trip_search_history_container)

        tourGuideSequenceHandler!!.addToolTip(this.rootView!!.findViewById(R.id.trip_history_tab_trips),
                context!!.getString(R.string.tourguide_hint5), Overlay.Style.ROUNDED_RECTANGLE)
        tourGuideSequenceHandler!!.addToolTip(this.rootView!!.findViewById(R.id.trip_history_tab_stations),
                context!!.getString(R.string.tourguide_hint6), Overlay.Style.ROUNDED_RECTANGLE)


        // Only the trips page shows the My Places shortcuts; the same view on the stations page is
        // hidden just below.
        this.myPlacesShortcutsView = this.historyContainer!!.findViewById<View>(R.id.trip_historylist_trips)
                .findViewById(R.id.my_places_shortcuts_view)
        if (myPlacesShortcutsView != null) {
            if (myPlacesShortcutsView!!.isEmpty) {
                myPlacesShortcutsView?.visibility = View.GONE
            }
        }
        // A shortcut sets the origin to a current-position placeholder with id "-1" and the
        // destination to the place, but only when the place converts to a Location.
        myPlacesShortcutsView?.setMyPlacesShortcutItemClickedClickListener(object : MyPlacesShortcutItemClickedClickListener {
            override fun onItemClick(myPlace: MyPlaceEntity) {
                val currentPosition = Location("-1", getString(R.string.current_position))
                currentPosition.locationType = Location.LocationType.CURRENT_POSITION

                val location = myPlace.asLocation()
                if (location != null) {
                    locSelectorBehaviourByType(LocationSelectorType.FROM).selectedLocation = currentPosition
                    locSelectorBehaviourByType(LocationSelectorType.TO).selectedLocation = location
                }

            }

        })

        this.historyContainer!!.findViewById<View>(R.id.trip_historylist_stations)
                .findViewById<MyPlacesShortcutsView>(R.id.my_places_shortcuts_view)
                .visibility = View.GONE


        // Render history to set data for clicking the history elements
        departureHistoryList!!.renewList(
                RepositoryProvider
                        .getHistoryRepo()
                        .findLocationHistoryItemByType(
                                Location.LocationType.STATION,
                                Location.LocationType.ADDRESS,
                                Location.LocationType.ANY,
                                Location.LocationType.POI,
                                Location.LocationType.CURRENT_POSITION))
        // Holds stations, addresses, ANY, POI and current-position entries. The refresh Callable
        // asks for the same five types, so a reload shows the same set as the first fill above.
        this.stationAddressHistoryListView = this.historyContainer!!
                .findViewById<View>(R.id.trip_historylist_stations)
                .findViewById(R.id.history_list)
        this.stationHistoryListBehaviour = HistoryListBehaviour(this.stationAddressHistoryListView!!,
                this.departureHistoryList!!, object : Callable<List<LocationHistoryItem>> {
            @Throws(Exception::class)
            override fun call(): List<LocationHistoryItem> {
                return RepositoryProvider.getHistoryRepo().findLocationHistoryItemByType(
                        Location.LocationType.STATION,
                        Location.LocationType.ADDRESS,
                        Location.LocationType.ANY,
                        Location.LocationType.POI,
                        Location.LocationType.CURRENT_POSITION)
            }
        }, activity!!
        )
        // A station item is re-read from the location repository by id, and any other item is
        // converted with toAddressOrPoi. The result goes into the focused selector, then focus
        // moves on, so two taps fill origin and destination in turn.
        this.stationHistoryListBehaviour!!.setHistoryItemClickedClickListener(object : HistoryListBehaviour.HistoryItemClickedClickListener(stationHistoryListBehaviour!!) {
            override fun afterHistoryListRefresh(historyItem: HistoryItem) {
                val currHistoryItem = historyItem as LocationHistoryItem
                val station: Location?

                if (currHistoryItem.isStation) {
                    station = RepositoryProvider.getLocationRepo().searchById(currHistoryItem.id)
                } else {
                    station = currHistoryItem.toAddressOrPoi()
                }

                focusedLocSelectorBehaviour.selectedLocation = station
                changeFocus()

            }
        })

        // Render trip history to set data for clicking the history elements
        val tripHistoryItems = RepositoryProvider
                .getHistoryRepo()
                .findTripHistoryItems()
                .toMutableList()

        // add the 'bring me home' favorite to the trip history
        WiesnFeature.addWiesnFavoriteToTripHistory(tripHistoryItems,
                resources)

        // The Wiesn favorite is added to the loaded items both here and in the refresh Callable,
        // so it is present after every reload of the trip list.
        tripHistoryList!!.renewList(tripHistoryItems)
        this.tripHistoryListView = this.historyContainer!!
                .findViewById<View>(R.id.trip_historylist_trips)
                .findViewById(R.id.history_list)
        this.tripHistoryListBehaviour = HistoryListBehaviour(tripHistoryListView!!,
                tripHistoryList!!, object : Callable<List<TripHistoryItem>> {
            @Throws(Exception::class)
            override fun call(): List<TripHistoryItem> {
                val items = RepositoryProvider
                        .getHistoryRepo()
                        .findTripHistoryItems()
                        .toMutableList()

                WiesnFeature
                        .addWiesnFavoriteToTripHistory(items,
                                resources)

                return items
            }
        }, activity!!)
        // For the bring-me-home favorite with no stored home, the station search opens with the TO
        // request code, and onActivityResult stores the pick as home when the search flags it. The
        // selectors are still filled below from the item.
        this.tripHistoryListBehaviour!!.setHistoryItemClickedClickListener(object : HistoryListBehaviour.HistoryItemClickedClickListener(tripHistoryListBehaviour!!) {
            override fun afterHistoryListRefresh(historyItem: HistoryItem) {
                val tripHistoryItem = historyItem as TripHistoryItem

                if (WiesnFeature.BRING_ME_HOME_FEATURE_NAME == tripHistoryItem.customName) {
                    if (PreferencesRepository.getLocationHome(context!!) == null) {
                        Navigator.showStationSearch(this@TripSearchFragment, "", null,
                                true, true, true, LocationSelectorType.TO.resultRequestCode)
                    }
                }

                val departureHistoryItem = tripHistoryItem.departureLocation
                val destinationHistoryItem = tripHistoryItem.destinationLocation

                // Each end is resolved the same way as in the location history; the selectors
                // change only when both ends resolve to a location.
                val depatureName = if (departureHistoryItem!!.isStation)
                    RepositoryProvider.getLocationRepo().searchById(departureHistoryItem.id)
                 else
                    departureHistoryItem.toAddressOrPoi()

                val destinationName = if (destinationHistoryItem!!.isStation)
                    RepositoryProvider.getLocationRepo().searchById(destinationHistoryItem.id)
                 else
                    destinationHistoryItem.toAddressOrPoi()

                if (depatureName != null && destinationName != null) {
                    locSelectorBehaviourByType(LocationSelectorType.FROM).selectedLocation = depatureName
                    locSelectorBehaviourByType(LocationSelectorType.TO).selectedLocation = destinationName
                }
            }
        })

        this.tabDeparturesAndAdresses = this.rootView!!
                .findViewById(R.id.trip_history_tab_stations)
        this.tabDeparturesAndAdresses!!.setOnClickListener {
            activateTabDepartures()
        }

        this.tabTrips = this.rootView!!.findViewById(R.id.trip_history_tab_trips)
        this.tabTrips!!.setOnClickListener {
            activateTabTrips()
        }

        // Restores the tab chosen in an earlier session; a stored name that matches no HistoryTab
        // makes valueOf throw.
        val activeHistoryTabAsString = PreferencesRepository.getActiveHistoryTab(activity!!)
        if (activeHistoryTabAsString != null) {
            when (HistoryTab.valueOf(activeHistoryTabAsString)) {
                TripSearchFragment.HistoryTab.TRIPS -> activateTabTrips()
                TripSearchFragment.HistoryTab.DEPARTURES -> activateTabDepartures()
            }
        }

        // onPause writes RESTORE_PERSISTENT_STATE into the arguments. Without that flag the saved
        // state is deleted, so a fresh start shows no old selections.
        val arguments = arguments

        // restore last state
        if (arguments != null &&
                arguments.getBoolean(Navigator.BundleKey.Trip.RESTORE_PERSISTENT_STATE, false)) {

            restoreSavedInstanceState()

        } else {
            PreferencesRepository.removeTripSearchFragmentState(activity!!)
        }

        // The auto search itself waits for the first location fix in onLocationChanged.
        if (arguments != null && arguments.getBoolean(Navigator.BundleKey.Trip.AUTO_START_SEARCH, false)) {
            autoStartSearch = true
        }


        // Runs after any restore, so locations passed in the arguments override restored ones.
        fillLocationAndHandleFocus(arguments)


        return this.rootView
    }

    /**
     * For each side, an id argument wins over a Location argument. Focus is read once before any
     * prefill; with CHANGE_FOCUS set, only the side that held focus calls changeFocus, which moves
     * focus to the other selector.
     */
    protected fun fillLocationAndHandleFocus(arguments: Bundle?) {
        val shouldChangeFocus = if (arguments != null &&
                arguments.getBoolean(Navigator.BundleKey.Trip.CHANGE_FOCUS, false)) true else false
        val currentFocus = focusedLocSelectorBehaviour.currentSelectorType()

        if (arguments != null && arguments.getString(Navigator.BundleKey.Trip.LOCATION_ID_FROM) != null) {
            prefillSelectorByIdentifier(arguments.getString(Navigator.BundleKey.Trip.LOCATION_ID_FROM),
                    LocationSelectorType.FROM, arguments.getBoolean(Navigator.BundleKey.Shared.ADD_STATION_TO_HISTORY))
            if (shouldChangeFocus && currentFocus == LocationSelectorType.FROM) {
                changeFocus()
            }
        } else if (arguments != null && arguments.get(Navigator.BundleKey.Trip.LOCATION_FROM) != null) {
            prefillSelectorByLocation(arguments.get(Navigator.BundleKey.Trip.LOCATION_FROM) as Location?,
                    LocationSelectorType.FROM, arguments.getBoolean(Navigator.BundleKey.Shared.ADD_STATION_TO_HISTORY))
            if (shouldChangeFocus && currentFocus == LocationSelectorType.FROM) {
                changeFocus()
            }
        }

        if (arguments != null && arguments.getString(Navigator.BundleKey.Trip.LOCATION_ID_TO) != null) {
            prefillSelectorByIdentifier(arguments.getString(Navigator.BundleKey.Trip.LOCATION_ID_TO),
                    LocationSelectorType.TO, arguments.getBoolean(Navigator.BundleKey.Shared.ADD_STATION_TO_HISTORY))
            if (shouldChangeFocus && currentFocus == LocationSelectorType.TO) {
                changeFocus()
            }
        } else if (arguments != null && arguments.get(Navigator.BundleKey.Trip.LOCATION_TO) != null) {
            prefillSelectorByLocation(arguments.get(Navigator.BundleKey.Trip.LOCATION_TO) as Location?,
                    LocationSelectorType.TO, arguments.getBoolean(Navigator.BundleKey.Shared.ADD_STATION_TO_HISTORY))
            if (shouldChangeFocus && currentFocus == LocationSelectorType.TO) {
                changeFocus()
            }
        }
    }


    /**
     * Both history lists are reloaded on every start, which picks up entries added elsewhere while
     * the fragment was stopped.
     */
    override fun onStart() {
        super.onStart()
        stationHistoryListBehaviour!!.refreshHistoryList(true)
        tripHistoryListBehaviour!!.refreshHistoryList(true)
    }

    /**
     * Read saved state of this fragment and write it into the views.
     */
    private fun restoreSavedInstanceState() {
        // Reads the JSON written by onPause; fields that are missing or unreadable keep the
        // defaults set by fromJson.
        val json = PreferencesRepository.getTripSearchFragmentState(activity!!)
        val state = TripSearchFragmentPersistentJsonState.fromJson(json)

        selectedTripTimeIsArrivalTime = state.arrivalTimeSelected
        // A fixed time replaces the clock text and icon. In live mode the time stays as
        // onCreateView set it, and onResume starts the loop.
        if (!state.keepClockInSync) {
            selectedTripTime = state.configuredIsoDateTime
            clockSelectionTextView!!.text = TIME_FORMAT.format(selectedTripTime)
            clockIcon!!.text = Glyphicons.ZEIT_GESETZT
        }
        keepClockInSyncWithCurrentTime = state.keepClockInSync

        // set focus
        val currentFocus = state.focus
        // changeFocus only toggles between the two selectors, so one call is enough to move focus
        // to the saved role when that role does not already have it.
        if (currentFocus != null && !locSelectorBehaviourByType(currentFocus).hasFocus()) {
            changeFocus()
        }

        // set location from
        if (state.locationFrom != null) {
            locSelectorBehaviourByType(LocationSelectorType.FROM).selectedLocation = state.locationFrom
        }

        // set location to
        if (state.locationTo != null) {
            locSelectorBehaviourByType(LocationSelectorType.TO).selectedLocation = state.locationTo
        }

    }

    /**
     * @param stationIdOrCurrent
     * stationIdOrCurrent
     * @param locationSelektorTypeToFill
     * locationSelektorTypeToFill
     */
    private fun prefillSelectorByIdentifier(stationIdOrCurrent: String?,
                                            locationSelektorTypeToFill: LocationSelectorType,
                                            addToHistory: Boolean) {
        // The literal "current" fills the selector from the last known position held by the App's
        // location manager. Any other value is a location id looked up in the repository, and
        // nothing changes if it is not found.
        if (stationIdOrCurrent != null) {

            if (stationIdOrCurrent == "current") {
                val behaviour = locSelectorBehaviourByType(locationSelektorTypeToFill)
                val appState = activity!!.application as App
                behaviour.setLastKnownUserLocation(appState
                        .myLocationManager!!.getLastKnownUserPosition(), updateLocationName = true, checkProximity = true)
            } else {
                val station = RepositoryProvider
                        .getLocationRepo()
                        .searchById(stationIdOrCurrent)
                if (station != null) {
                    val behaviour = locSelectorBehaviourByType(locationSelektorTypeToFill)
                    behaviour.selectedLocation = station
                }

                // History is only touched when the caller asked for it and the id resolved; a
                // RuntimeException there does not stop the prefill.
                if (station != null && addToHistory) {
                    try {
                        updateHistoryRepository(station)
                        stationHistoryListBehaviour!!.refreshHistoryList(true)
                    } catch (e: RuntimeException) {
                        // failures while updating the history are ignored
                    }
                }
            }
        }
    }

    /**
     * Same as prefillSelectorByIdentifier for a Location that is already built; a null location
     * changes nothing.
     */
    private fun prefillSelectorByLocation(location: Location?, typeToFill: LocationSelectorType,
                                          addToHistory: Boolean) {
        if (location != null) {
            locSelectorBehaviourByType(typeToFill).selectedLocation = location
            if (addToHistory) {
                try {
                    updateHistoryRepository(location)
                    stationHistoryListBehaviour!!.refreshHistoryList(true)
                } catch (e: RuntimeException) {
                    // failures while updating the history are ignored
                }
            }
        }
    }

    /**
     * Prefers the parcelable under the first key; the id under the second key is resolved through
     * the location repository only when that parcelable is absent. Returns null when there are no
     * arguments or when neither key yields a location.
     */
    protected fun findLocationInArguments(argumentLocationKey: String, argumentLocationIdKey: String): Location? {
        var result: Location? = null
        if (arguments != null) {
            result = arguments!!
                    .getParcelable<Location>(argumentLocationKey)
            if (result == null) {
                val locationId = arguments!!.getString(argumentLocationIdKey)
                if (locationId != null) {
                    result = RepositoryProvider
                            .getLocationRepo()
                            .searchById(locationId)
                }
            }
        }
        return result
    }

    /**
     * Each fix goes first to both selectors, then may start the pending auto search, then makes
     * sure a current-position entry exists in the location history.
     */
    override fun onLocationChanged(newLocation: android.location.Location?) {
        this.provideNewUserPosition(newLocation)
        if (newLocation != null) {
            // Probe location used only to ask the location history whether a current-position
            // entry is already present.
            val currentPosition = Location()
            currentPosition.id = "-1"
            currentPosition.locationType = Location.LocationType.CURRENT_POSITION
            // One-shot: the flag is cleared on the first fix, and the click only happens if that
            // fix arrives within MAXIMUM_ALLOWED_TIME_FOR_AUTOSTART of the last resume.
            if (this.autoStartSearch) {
                if (System.currentTimeMillis() - this.fragmentStartTimestamp <=
                        this.MAXIMUM_ALLOWED_TIME_FOR_AUTOSTART) {
                    this.searchButton?.performClick()
                }
                this.autoStartSearch = false
            }

            // Add current position to history
            if (!departureHistoryList!!.isHistoricized(LocationHistoryItemPredicate(currentPosition))) {
                RepositoryProvider
                        .getHistoryRepo()
                        .insert(LocationHistoryItem
                                .currentPositionAsHistoryItem(getString(R.string.current_position)))
                        .let { this.stationHistoryListBehaviour!!.refreshHistoryList(true) }
            }
        }
    }

    /**
     * Leaving the screen through the navigator drops any running search.
     */
    override fun beforeNavigate() {
        cancelPendingServerRequests()
    }

    /**
     * Returns true, and so consumes the back press, only when a running search was cancelled;
     * otherwise normal back handling continues.
     */
    override fun onBackPressed(): Boolean {
        return cancelPendingServerRequests()
    }

    /**
     * Interrupts the trip loading process if it is still pending.
     */
    protected fun cancelPendingServerRequests(): Boolean {
        // Only a task that exists and is not yet cancelled counts. Cancelling it hides the
        // progress indicator and restores the search button to enabled with its default text.
        if (this.loadTripConnectionsTask != null) {
            if (!this.loadTripConnectionsTask!!.isCancelled) {
                this.loadTripConnectionsTask!!.cancel(true)

                val activity = activity as BaseFragmentActivity?
                activity!!.setProgressBarIndeterminateVisibilityCustomImpl(false)

                this.searchButton!!.isEnabled = true
                this.searchButton!!.isClickable = true
                this.searchButton!!.text = activity.getString(R.string.fragment_trip_search__search_btn)
                return true
            }
        }
        return false
    }


    /**
     * @param newLocation
     * newLocation
     */
    protected fun provideNewUserPosition(newLocation: android.location.Location?) {
        // Does nothing until both decorators exist, which is only after onCreateView. FROM is
        // asked to update its location name and TO is not; each decorator that returns true
        // triggers one changeFocus.
        if (this.locationSelector1Decorator != null && this.locationSelector2Decorator != null) {

            if (locSelectorBehaviourByType(LocationSelectorType.FROM)
                    .setLastKnownUserLocation(newLocation, updateLocationName = true, checkProximity = false)) {
                changeFocus()
            }
            if (locSelectorBehaviourByType(LocationSelectorType.TO)
                    .setLastKnownUserLocation(newLocation, updateLocationName = false, checkProximity = false)) {
                changeFocus()
            }

        }
    }

    /**
     * Switches the flipper back to the trips page. Padding is read before the background change
     * and reapplied after it, because setBackgroundResource can replace the padding with the
     * drawable's own.
     */
    private fun activateTabTrips() {
        if (this.activeHistoryTab == HistoryTab.TRIPS) {
            return
        }

        var paddingLeft = tabTrips!!.paddingLeft
        var paddingTop = tabTrips!!.paddingTop
        var paddingRight = tabTrips!!.paddingRight
        var paddingBottom = tabTrips!!.paddingBottom
        tabTrips!!.setBackgroundResource(R.drawable.history_tab_border_trips_active)
        tabTrips!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)


        paddingLeft = tabDeparturesAndAdresses!!.paddingLeft
        paddingTop = tabDeparturesAndAdresses!!.paddingTop
        paddingRight = tabDeparturesAndAdresses!!.paddingRight
        paddingBottom = tabDeparturesAndAdresses!!.paddingBottom
        tabDeparturesAndAdresses!!.setBackgroundResource(R.drawable.history_tab_border_stations_inactive)
        tabDeparturesAndAdresses!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        // The early return keeps showPrevious and showNext alternating, so the flipper stays in
        // step with activeHistoryTab; the choice is saved for the next start.
        historyContainer!!.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.right_in)
        historyContainer!!.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.right_out)
        historyContainer!!.showPrevious()

        this.activeHistoryTab = HistoryTab.TRIPS
        PreferencesRepository.commitActiveHistoryTab(activity!!, HistoryTab.TRIPS.name)

    }

    /**
     * Mirror of activateTabTrips: the stations tab becomes active and the flipper moves forward
     * with left-side animations.
     */
    private fun activateTabDepartures() {
        if (this.activeHistoryTab == HistoryTab.DEPARTURES) {
            return
        }

        var paddingLeft = tabDeparturesAndAdresses!!.paddingLeft
        var paddingTop = tabDeparturesAndAdresses!!.paddingTop
        var paddingRight = tabDeparturesAndAdresses!!.paddingRight
        var paddingBottom = tabDeparturesAndAdresses!!.paddingBottom
        tabDeparturesAndAdresses!!.setBackgroundResource(R.drawable.history_tab_border_stations_active)
        tabDeparturesAndAdresses!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        paddingLeft = tabTrips!!.paddingLeft
        paddingTop = tabTrips!!.paddingTop
        paddingRight = tabTrips!!.paddingRight
        paddingBottom = tabTrips!!.paddingBottom
        tabTrips!!.setBackgroundResource(R.drawable.history_tab_border_trips_inactive)
        tabTrips!!.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        historyContainer!!.inAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_in)
        historyContainer!!.outAnimation = AnimationUtils.loadAnimation(activity, R.anim.left_out)
        historyContainer!!.showNext()

        this.activeHistoryTab = HistoryTab.DEPARTURES
        PreferencesRepository.commitActiveHistoryTab(activity!!, HistoryTab.DEPARTURES.name)
    }

    /**
     * Animates the two selector views to each other's layout top and swaps their roles when the
     * animation ends. top is the layout position and animating y does not change it, so the next
     * swap sends each view back to its own layout top.
     */
    private fun swapAnimationSinceHoneyComb() {
        // Calculate new Y-Positions for slide-in animation
        var fromPos = 0f
        var toPos = 0f
        if (locationSelector1Decorator!!.currentSelectorType() === LocationSelectorType.FROM) {
            fromPos = locationSelector2Decorator!!.locationSelectorView.top.toFloat()
            toPos = locationSelector1Decorator!!.locationSelectorView.top.toFloat()
        } else if (locationSelector1Decorator!!.currentSelectorType() === LocationSelectorType.TO) {
            fromPos = locationSelector1Decorator!!.locationSelectorView.top.toFloat()
            toPos = locationSelector2Decorator!!.locationSelectorView.top.toFloat()
        }

        // Both animations run together in the AnimatorSet. With decorator 1 as FROM, it moves to
        // decorator 2's top and decorator 2 moves to decorator 1's.
        val firstLocationAnimation = ObjectAnimator.ofFloat(
                locationSelector1Decorator!!.locationSelectorView, "y", fromPos)

        val secondLocationAnimation = ObjectAnimator.ofFloat(
                locationSelector2Decorator!!.locationSelectorView, "y", toPos)

        val swapAnimation = AnimatorSet()
        swapAnimation.playTogether(firstLocationAnimation, secondLocationAnimation)
        swapAnimation.addListener(object : AnimatorListenerAdapter() {
            private var isFromSelectorFocused: Boolean = false

            // Both selectors lose focus during the move. The role that had focus is remembered so
            // that the end handler can give focus back to that role.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                swapTripButtonClickable = false
                closingBorderLine!!.visibility = View.INVISIBLE
                locSelectorBehaviourByType(LocationSelectorType.TO).hideArrow(false)
                isFromSelectorFocused = locSelectorBehaviourByType(LocationSelectorType.FROM).hasFocus()
                locationSelector1Decorator!!.notFocused()
                locationSelector2Decorator!!.notFocused()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                closingBorderLine!!.visibility = View.VISIBLE

                // Each decorator takes the opposite role and the matching label, so each view
                // again shows the label of the role it holds.
                if (locationSelector1Decorator!!.currentSelectorType() === LocationSelectorType.TO) {
                    locationSelector1Decorator!!.changeSelectorTypeTo(LocationSelectorType.FROM)
                    locationSelector1Decorator!!.locationSelectorView.setDescription(getString(R.string.fragment_trip_search__from))
                } else {
                    locationSelector1Decorator!!.changeSelectorTypeTo(LocationSelectorType.TO)
                    locationSelector1Decorator!!.locationSelectorView.setDescription(getString(R.string.fragment_trip_search__to))
                }

                if (locationSelector2Decorator!!.currentSelectorType() === LocationSelectorType.FROM) {
                    locationSelector2Decorator!!.changeSelectorTypeTo(LocationSelectorType.TO)
                    locationSelector2Decorator!!.locationSelectorView.setDescription(getString(R.string.fragment_trip_search__to))
                } else {
                    locationSelector2Decorator!!.changeSelectorTypeTo(LocationSelectorType.FROM)
                    locationSelector2Decorator!!.locationSelectorView.setDescription(getString(R.string.fragment_trip_search__from))
                }

                locSelectorBehaviourByType(LocationSelectorType.TO).showArrow(false)

                // Focus returns to the same role as before, and that role now belongs to the other
                // view.
                locSelectorBehaviourByType(
                        if (isFromSelectorFocused)
                            LocationSelectorType.FROM else
                            LocationSelectorType.TO)
                        .focused()
                swapTripButtonClickable = true
            }
        })
        swapAnimation.start()
    }

    /**
     * Moves focus to the other role, from FROM to TO and otherwise to FROM. Because
     * focusedLocSelectorBehaviour falls back to TO, a call with neither selector focused focuses
     * FROM.
     */
    private fun changeFocus() {
        val currentFocus = focusedLocSelectorBehaviour
        val focusToSet: LocationSelectorBehaviourDecorator
        if (currentFocus.currentSelectorType() == LocationSelectorType.FROM)
            focusToSet = locSelectorBehaviourByType(LocationSelectorType.TO)
        else
            focusToSet = locSelectorBehaviourByType(LocationSelectorType.FROM)
        currentFocus.notFocused()
        focusToSet.focused()

    }

    /**
     * Maps a role to whichever decorator holds it at the moment. A null type fails in
     * Validate.notNull, and an IllegalStateException is thrown if neither decorator holds the
     * role. Both decorators must exist, so this only works after onCreateView.
     */
    private fun locSelectorBehaviourByType(selectorType: LocationSelectorType?): LocationSelectorBehaviourDecorator {
        Validate.notNull(selectorType, "selectorType must not be null!")
        return if (locationSelector1Decorator!!.currentSelectorType() === selectorType) {
            locationSelector1Decorator!!
        } else if (locationSelector2Decorator!!.currentSelectorType() === selectorType) {
            locationSelector2Decorator!!
        } else {
            throw IllegalStateException("This state should never occur.")
        }
    }

    /**
     * Start the loop to refresh the displayed time. For detailed documentation see the refreshHandler property.
     */
    private fun updateDisplayedTime() {
        // Reschedules only while in live mode and not paused, so turning live mode off or pausing
        // ends the loop at its next tick.
        if (this.keepClockInSyncWithCurrentTime && !this.pauseTimer) {
            this.selectedTripTime = Date()
            this.clockSelectionTextView!!.text = TIME_FORMAT.format(this.selectedTripTime)
            this.refreshHandler.postDelayed(this.updateTimeRunnable, REFRESH_INTERVAL.toLong())
        }
    }

    /**
     * Stores the current state of this fragment before it is paused.
     */
    override fun onPause() {
        // Saves both selections, the focused role and the clock settings; a fixed time is saved
        // only when live mode is off.
        super.onPause()

        // write to sharedPreferences
        val json = TripSearchFragmentPersistentJsonState.newState(
                locSelectorBehaviourByType(LocationSelectorType.FROM).selectedLocation,
                locSelectorBehaviourByType(LocationSelectorType.TO).selectedLocation,
                focusedLocSelectorBehaviour.currentSelectorType() ?: this.focusedLocationSelector,
                this.keepClockInSyncWithCurrentTime,
                if (this.keepClockInSyncWithCurrentTime) null else this.selectedTripTime,
                this.selectedTripTimeIsArrivalTime
        )

        // The JSON goes to the preferences and the restore flag goes into the arguments, so a
        // later onCreateView with these arguments loads this state and does not delete it.
        PreferencesRepository.commitTripSearchFragmentState(activity!!, json.toJson()!!)
        if (arguments != null) {
            arguments!!.putBoolean(Navigator.BundleKey.Trip.RESTORE_PERSISTENT_STATE, true)
        }

        // The clock is paused before the queued tick is removed, and any running search is then
        // cancelled.
        pauseTimer = true
        refreshHandler.removeCallbacks(updateTimeRunnable)
        this.cancelPendingServerRequests()
    }

    override fun onResume() {
        super.onResume()
        // The auto-search window counts from each resume.
        fragmentStartTimestamp = System.currentTimeMillis()
        if (searchButton != null) {
            // A task that was running before the pause was cancelled in onPause, so the button is
            // reset to its default text and state.
            if (loadTripConnectionsTask == null || loadTripConnectionsTask!!.isCancelled) {
                searchButton!!.text = getString(R.string.fragment_trip_search__search_btn)
                searchButton!!.isEnabled = true
                searchButton!!.isClickable = true
            }
        }
        pauseTimer = false
        // Starts the clock loop; in fixed-time mode this does nothing.
        updateDisplayedTime()
        myPlacesShortcutsView?.notifyDataSetChanged()
        // Hidden when the view is absent or has no places and shown otherwise, recomputed on each
        // resume after the data refresh.
        myPlacesShortcutsView?.visibility =
                if (myPlacesShortcutsView?.isEmpty ?: true) View.GONE else View.VISIBLE

        // Replays the last known position through onLocationChanged, which fills current-position
        // selectors and can fire the auto search within the window just reset.
        myLocationManager!!.getLastKnownUserPosition()?.let { this.onLocationChanged(it) }
    }

    /**
     * @param requestCode
     * requestCode
     * @param resultCode
     * resultCode
     * @param data
     * data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code decides which selector gets the result, and results without data
        // are ignored.
        if (data != null) {
            var location: Location? = null

            if (requestCode == LocationSelectorType.FROM.resultRequestCode) {

                // The picked location fills the origin and focus moves to the destination. The
                // event is tracked with the location type name, or an empty string when there is
                // no type.
                location = data.getParcelableExtra(Navigator.BundleKey.Search.SELECTED_LOCATION)
                if (location != null) {
                    locSelectorBehaviourByType(LocationSelectorType.FROM)
                            .run {
                                selectedLocation = location
                                notFocused()
                            }
                    locSelectorBehaviourByType(LocationSelectorType.TO).focused()
                    EventTracker.trackEvent("trip_search", "origin", location.locationType?.name ?: "")
                }

            } else if (requestCode == LocationSelectorType.TO.resultRequestCode) {
                location = data.getParcelableExtra(Navigator.BundleKey.Search.SELECTED_LOCATION)
                if (location != null) {
                    locSelectorBehaviourByType(LocationSelectorType.TO)
                            .run {
                                selectedLocation = location
                                notFocused()
                            }
                    locSelectorBehaviourByType(LocationSelectorType.FROM).focused()
                    EventTracker.trackEvent("trip_search", "destination", location.locationType?.name ?: "")

                    // When the search was opened for the bring-me-home favorite, the destination
                    // is also stored as the home location.
                    if (data.getBooleanExtra( Navigator.BundleKey.Search.IS_BRING_ME_HOME_FAVORITE, false)) {
                        PreferencesRepository.commitLocationHome(context!!, location)
                    }


                }
            }

            // A picked location is added to the location history or marked modified there, and the
            // list is then reloaded.
            if (location != null) {
                updateHistoryRepository(location)
                stationHistoryListBehaviour!!.refreshHistoryList(true)
            }
        }
    }

    /**
     * Uses the in-memory list to decide: an entry that is already there is marked with
     * setModified, otherwise a new LocationHistoryItem is inserted. Callers refresh the list
     * afterwards.
     */
    private fun updateHistoryRepository(location: Location) {
        val locationElementInHistoryPredicate = LocationHistoryItemPredicate(location)

        if (departureHistoryList!!.isHistoricized(locationElementInHistoryPredicate)) {
            RepositoryProvider.getHistoryRepo()
                    .setModified(departureHistoryList!![locationElementInHistoryPredicate]!!)
        } else {
            RepositoryProvider.getHistoryRepo()
                    .insert(LocationHistoryItem(location))
        }

    }

    /**
     * Same pattern for trips, matched by TripHistoryItemPredicate. A failed insert, seen as a null
     * result, shows a short toast, and the trip list is refreshed in every case.
     */
    private fun updateTripHistory(departure: LocationHistoryItem, destination: LocationHistoryItem) {
        val tripHistoryItem = TripHistoryItem(departure, destination)
        val tripExisting = tripHistoryList!![TripHistoryItemPredicate(tripHistoryItem)]

        if (tripExisting != null) {
            RepositoryProvider.getHistoryRepo()
                    .setModified(tripExisting)
        } else {
            val savedItem = RepositoryProvider.getHistoryRepo().insert(tripHistoryItem)
            if (savedItem == null) {
                Toast.makeText(activity, R.string.fragment_trip_search__trip_history_item_not_inserted_error_msg,
                        Toast.LENGTH_SHORT).show()
            }
        }
        tripHistoryListBehaviour!!.refreshHistoryList(true)
    }

    /**
     * Picker dialog that writes its result into the fragment given by setParent when it is
     * dismissed.
     */
    class TripSearchDateTimePickerDialogFragment : DateTimePickerDialogFragment() {
        private var tripSearchFragment: TripSearchFragment? = null
        fun setParent(tripSearchFragment: TripSearchFragment) {
            this.tripSearchFragment = tripSearchFragment
        }

        override fun onDismiss(dialog: DialogInterface) {
            // The parent is a plain field and is not restored, so a recreated dialog has no
            // parent. It then calls super.onDismiss and returns here without copying the time.
            if (this.tripSearchFragment == null) {
                super.onDismiss(dialog)
                return
            }

            // Time and arrival flag are copied before the clock mode is chosen.
            tripSearchFragment!!.selectedTripTime = selectedDateTime
            tripSearchFragment!!.selectedTripTimeIsArrivalTime = isArrivalTime

            // Both times are formatted at minute precision, so a departure time in the current
            // minute switches back to live mode, for example picking 14:05 at 14:05:40. The queued
            // tick is removed before updateDisplayedTime starts a fresh loop.
            if (DATETIME_FORMAT.format(Date()) == DATETIME_FORMAT.format(tripSearchFragment!!.selectedTripTime)
                    && !tripSearchFragment!!.selectedTripTimeIsArrivalTime) {
                tripSearchFragment!!.keepClockInSyncWithCurrentTime = true
                tripSearchFragment!!.clockIcon!!.text = Glyphicons.ZEIT
                tripSearchFragment!!.refreshHandler.removeCallbacks(tripSearchFragment!!.updateTimeRunnable)
                tripSearchFragment!!.updateDisplayedTime()

                super.onDismiss(dialog)
                return
            }


            // Any other pick fixes the time: the text shows it, live mode ends and the icon
            // changes.
            tripSearchFragment!!.clockSelectionTextView!!.text = TIME_FORMAT.format(tripSearchFragment!!.selectedTripTime)

            tripSearchFragment!!.keepClockInSyncWithCurrentTime = false
            tripSearchFragment!!.clockIcon!!.text = Glyphicons.ZEIT_GESETZT

            super.onDismiss(dialog)
        }


    }


    /**
     * In this class the relevant information which needs to be saved across life cycle of this fragment can be found.
     *
     *
     * When the fragment is recreated the object is restored (with fromJson) and can be read to set the proper state.
     */
    private class TripSearchFragmentPersistentJsonState private constructor() {

        /**
         * Fields have private setters and are filled only by newState and fromJson.
         */
        var locationFrom: Location? = null
            private set
        var locationTo: Location? = null
            private set
        var focus: LocationSelectorType? = null
            private set
        var keepClockInSync: Boolean = false
            private set
        var configuredIsoDateTime: Date? = null
            private set
        var arrivalTimeSelected: Boolean = false
            private set

        /**
         * configuredIsoDateTime is written only in fixed-time mode, using DATETIME_FORMAT. A
         * JSONException is logged and null is returned.
         */
        fun toJson(): JSONObject? {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("locationFrom", JsonObjects.locationToJson(locationFrom))
                jsonObject.put("locationTo", JsonObjects.locationToJson(locationTo))
                jsonObject.put("focus", focus)
                jsonObject.put("keepClockInSync", keepClockInSync)
                jsonObject.put("arrivalTimeSelected", arrivalTimeSelected)
                if (!this.keepClockInSync) {
                    jsonObject.put("configuredIsoDateTime",
                            DATETIME_FORMAT.format(configuredIsoDateTime))
                }

                return jsonObject
            } catch (e: JSONException) {
                Timber.e(e, "Failed to write to json state for fragment " +
                        TripSearchFragment::class.java.simpleName)
            }
            return null
        }

        companion object {

            /**
             * Builds the state that onPause writes. focus is non-null here, and
             * configuredIsoDateTime is null in live mode.
             */
            fun newState(locationFrom: Location?,
                         locationTo: Location?,
                         focus: LocationSelectorType,
                         keepClockInSync: Boolean,
                         configuredIsoDateTime: Date?,
                         arrivalTimeSelected: Boolean): TripSearchFragmentPersistentJsonState {
                val state = TripSearchFragmentPersistentJsonState()
                state.locationFrom = locationFrom
                state.locationTo = locationTo
                state.focus = focus
                state.keepClockInSync = keepClockInSync
                state.configuredIsoDateTime = configuredIsoDateTime
                state.arrivalTimeSelected = arrivalTimeSelected
                return state
            }


            /**
             * Missing or null locations stay null, a missing keepClockInSync means live mode and a
             * missing arrivalTimeSelected means departure. A date that fails to parse leaves
             * configuredIsoDateTime null, and a JSONException stops reading and returns what was
             * read so far.
             */
            fun fromJson(`object`: JSONObject): TripSearchFragmentPersistentJsonState {
                val state = TripSearchFragmentPersistentJsonState()
                try {
                    if (!`object`.isNull("locationFrom")) {
                        state.locationFrom = JsonObjects.jsonToLocation(
                                `object`.getJSONObject("locationFrom"))
                    }
                    if (!`object`.isNull("locationTo")) {
                        state.locationTo = JsonObjects.jsonToLocation(
                                `object`.getJSONObject("locationTo"))
                    }
                    // A missing focus key leaves focus null; otherwise the stored name is mapped
                    // with valueOf, which throws for a name that is not a LocationSelectorType.
                    state.focus = `object`.optString("focus", null)?.let { LocationSelectorType.valueOf(`object`.getString("focus")) }
                    state.keepClockInSync = `object`.optBoolean("keepClockInSync", true)
                    state.arrivalTimeSelected = `object`.optBoolean("arrivalTimeSelected", false)
                    if (!state.keepClockInSync) {
                        val dateAsString = `object`.optString("configuredIsoDateTime", null)
                        try {
                            state.configuredIsoDateTime = DATETIME_FORMAT.parse(dateAsString)
                        } catch (e: ParseException) {
                            Timber.e(e, "Failed to read configured date time.")
                        }

                    }

                } catch (e: JSONException) {
                    Timber.e(e, "Failed to read json state for fragment " +
                            TripSearchFragment::class.java.simpleName)
                }
                return state
            }
        }

    }

    companion object {
        val TAG = TripSearchFragment::class.java.name

        /**
         * Clock refresh period in milliseconds, used by updateDisplayedTime.
         */
        var REFRESH_INTERVAL = 6000
            private set
        /**
         * TIME_FORMAT shows hours and minutes on the clock. DATETIME_FORMAT adds the date and zone
         * offset at minute precision, and it is used for the saved state and the live-mode check.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm")
        private val DATETIME_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ")
    }

}
