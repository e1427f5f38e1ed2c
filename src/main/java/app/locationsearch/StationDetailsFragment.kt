/*
 * Shows details for one station passed in the fragment arguments. onCreate reads the station and
 * display flags. onCreateView wires item views to navigation targets and sets up an optional
 * surroundings-plan PDF. onResume starts a background bike-count load. The plan travels from a
 * background download through downloadSurroundingsPlan to onPlanLoaded on the main thread, which
 * either shows the PDF with a position marker or offers a download button. Tour steps are added to
 * the TourController only as views become visible, and the coroutine jobs are kept in fields so
 * onPause, onBackPressed, refresh and onDestroyView can cancel them.
 */
package app.locationsearch

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.Gravity
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.gms.location.LocationRequest

import app.analytics.Analytics
import app.dialogs.AlertBuilder
import app.dialogs.DialogButton
import app.helpers.TourController
import app.listeners.OnBackPressedListener
import timber.log.Timber
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetC
import app.resourceids.ResourceIdsSetD
import tourguide.tourguide.Overlay
import app.transport.popup.IconFactory
import app.trip.loading.NearbyBikesLoader
import app.vehicle.VehicleApi

import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.pdf.GeoPdfView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.SurroundingsPlan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import location.tracking.AbstractLocationFragment
import navigation.Screen
import navigation.ScreenNavigator

import java.util.Date

/**
 * This view shows a few relevant information concerning a [Location].
 */
class StationDetailsFragment : AbstractLocationFragment(), OnBackPressedListener,
    ScreenNavigator.Refreshable {
    /**
     * Gives the same Screen value for every instance of this fragment.
     */
    override fun getScreen() = Screen.TRIP_RESULT_STATION_DETAILS
    /**
     * Job for the bike-count load started in onResume. cancelLoading cancels it only while it is
     * active.
     */
    private var loadJob: Job? = null
    /**
     * A new launch from the download button replaces this reference, so onDestroyView cancels only
     * the most recently started plan job.
     */
    private var planCheckJob: Job? = null
    /**
     * Created in onCreate only when the station has a non-empty link. Whether it is null decides
     * if the PDF view is set up and which location request createLocationRequest builds.
     */
    private var surroundingsPlan: SurroundingsPlan? = null
    /**
     * Stays null unless onCreateView runs with a surroundings plan. onLocationChanged relies on
     * that null to ignore fixes.
     */
    private var pdfView: GeoPdfView? = null
    /**
     * Collects the tour steps. onCreate creates it before onCreateView and showDownloadButton add
     * steps to it.
     */
    private var menuHelper: TourController? = null
    private var location: Location? = null
    /**
     * If the arguments carry no station ids, the first zoom click fills this with the station's
     * single divaId and keeps it for later clicks.
     */
    private var divaIds: Array<Int>? = null
    private var firstItem: BasicItemView<*>? = null
    private var secondItem: BasicItemView<*>? = null
    /**
     * Set only when the arguments carry a non-zero trip date.
     */
    private var departureTime: Date? = null
    private var mapItem: BasicItemView<*>? = null
    private var navigateItem: BasicItemView<*>? = null
    private var zoomItem: BasicItemView<*>? = null
    private var infoItem: BasicItemView<*>? = null
    private var timetableItem: BasicItemView<*>? = null
    /**
     * These four flags stay false unless their argument key is present.
     */
    private var showElevators = false
    private var showEscalators = false
    private var showIdItem = false
    private var showTimetable = false
    /**
     * Handed to NearbyBikesLoader in onResume as its data source.
     */
    private val locationSource = VehicleApi()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments != null) {
            val extraKeys = ScreenNavigator.GeneralExtras.TripExtras.TripExtrasKeys
            // The parcelable is read once to test for null and again to store it.
            if (requireArguments().getParcelable<Location>(extraKeys.stationKey) != null) {
                location = requireArguments().getParcelable(extraKeys.stationKey)
            }
            if (requireArguments()[extraKeys.stationIdsWithEscalatorsZoomNoticeKey] != null) {
                showEscalators = requireArguments().getBoolean(extraKeys.stationIdsWithEscalatorsZoomNoticeKey)
            }
            if (requireArguments()[extraKeys.stationIdsWithElevatorsZoomNoticeKey] != null) {
                showElevators = requireArguments().getBoolean(extraKeys.stationIdsWithElevatorsZoomNoticeKey)
            }
            if (requireArguments()[extraKeys.showTripButtonKey] != null) {
                showTimetable = requireArguments().getBoolean(extraKeys.showTripButtonKey)
            }
            if (requireArguments()[extraKeys.showDeparturesButtonKey] != null) {
                showIdItem = requireArguments().getBoolean(extraKeys.showDeparturesButtonKey)
            }
            if (requireArguments().getIntegerArrayList(extraKeys.stationIdsKey) != null) {
                // Converts the ArrayList to the Array<Int> form that is later passed to
                // openZoomMap.
                divaIds = requireArguments().getIntegerArrayList(extraKeys.stationIdsKey)?.toTypedArray()
            }
            // getLong returns 0 when no date was passed
            val savedTime = requireArguments().getLong(extraKeys.tripDateKey)
            // Only a non-zero timestamp becomes a Date. For example, 1000 gives a Date one second
            // after the epoch, and 0 leaves departureTime null.
            if (savedTime != 0L) {
                departureTime = Date(savedTime)
            }
        }
        // A missing or empty link means no surroundings plan. The PDF section then stays
        // untouched, and createLocationRequest picks the low-power request.
        if (location != null && location!!.link != null && location!!.link!!.isNotEmpty()) {
            surroundingsPlan = SurroundingsPlan(location!!.link!!, requireContext())
        }
        // onCreateView adds steps to this controller, so it must be created here first. The host
        // activity learns of it only when it is a BaseFragmentActivity.
        menuHelper = TourController(requireActivity())
        val activity = activity
        if (activity is BaseFragmentActivity) {
            activity.setTourGuideHandler(menuHelper!!)
        }
        Analytics.trackScreen("trip_results_station_details")
    }

    /**
     * Inflates the menu that holds the delete action handled in onContextItemSelected. Only the
     * PDF view registers for this context menu.
     */
    public override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (activity != null) {
            requireActivity().menuInflater.inflate(ResourceIdsSetD.menu_pdf_context, menu)
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        // Items are only ever switched to VISIBLE in this method, never hidden, so any view whose
        // condition fails keeps the visibility the layout gives it.
        val view = inflater.inflate(ResourceIdsSetC.fragment_station_details, container, false)

        /* Departures */
        firstItem = view.findViewById(ResourceIdsSetA.departures_item)
        // The listener checks location at click time, so without a station the click does nothing.
        firstItem!!.setOnClickListener { if (location != null) ScreenNavigator.openDepartureResults(location!!, 0, requireActivity()) }
        // Shown only for a station with a non-blank id when the arguments set
        // showDeparturesButtonKey.
        if (location != null && !location!!.id.isNullOrBlank() && showIdItem) {
            firstItem!!.visibility = View.VISIBLE
        }

        /* Station map in stationDetails */
        secondItem = view.findViewById(ResourceIdsSetA.station_map_item)
        secondItem!!.setOnClickListener {
            if (location != null) {
                ScreenNavigator.openStationMap(null, null, location, null,
                    requireActivity())
            }
        }

        mapItem = view.findViewById(ResourceIdsSetA.map_item)
        // Listeners are attached only when the preference is on. The same mapItem and navigateItem
        // are later passed to NearbyBikesLoader.
        if (AppPreferences.isMapItemEnabled(requireContext())) {
            mapItem!!.setOnClickListener {
                if (location != null) {
                    ScreenNavigator.openCompanionAppMap(
                        location!!.latitude, location!!.longitude, null,
                        requireActivity())
                }
            }
        }
        navigateItem = view.findViewById(ResourceIdsSetA.navigate_item)
        if (AppPreferences.isNavigateItemEnabled(requireContext())) {
            navigateItem!!.setOnClickListener {
                if (location != null) {
                    ScreenNavigator.openCompanionAppMap(
                        location!!.latitude, location!!.longitude, null,
                        requireActivity())
                }
            }
        }

        /* Icons in Title of StationDetails */
        val options = AppPreferences.getAccessibilityOptions(requireContext())
        // Builds the icon row that becomes the zoom item's control. The order is fixed: elevator
        // icon, escalator icon, then the zoom glyph, aligned to the end.
        val iconLayout = LinearLayout(activity)
        iconLayout.orientation = LinearLayout.HORIZONTAL
        iconLayout.gravity = Gravity.END
        if (options.showElevatorsInfo) {
            // The accessibility option decides only whether the icon is added. The flag from the
            // arguments is passed into the icon itself.
            iconLayout.addView(IconFactory.createNoticeIcon(showElevators,
                26,
                0,
                2,
                requireActivity()))
        }
        if (options.showEscalatorsInfo) {
            iconLayout.addView(IconFactory.createAlertIcon(showEscalators,
                26,
                0,
                0,
                requireActivity()))
        }
        val zoomIcon = '\uf140'.toString()
        iconLayout.addView(IconFontTextView.create(zoomIcon, 28f,
            requireActivity()))

        /* Zoom View */
        zoomItem = view.findViewById(ResourceIdsSetA.zoom_item)
        zoomItem!!.setControl(iconLayout)
        zoomItem!!.setOnClickListener {
            if (location != null) {
                // Example: with no station ids in the arguments, divaIds becomes a one-element
                // array holding location.divaId. That id is then both the selected id and the only
                // id sent to openZoomMap.
                if (divaIds == null || divaIds!!.isEmpty()) {
                    divaIds = Array(1) { location!!.divaId }
                }
                ScreenNavigator.openZoomMap(requireActivity(), location!!.divaId, divaIds!!)
            }
        }
        // The tour step is added only when the item is shown, so the tour skips the zoom item for
        // stations without zoom data.
        if (location != null && location!!.hasZoomData()) {
            zoomItem!!.visibility = View.VISIBLE
            menuHelper?.addStep(zoomItem!!,
                getString(R.string.tour_zoom_item),
                Overlay.Style.RECTANGLE)
        }
        infoItem = view.findViewById(ResourceIdsSetA.info_item)
        timetableItem = view.findViewById(ResourceIdsSetA.timetable_item)
        timetableItem!!.setOnClickListener {
            if (location != null) {
                ScreenNavigator.openTripSearch(location,
                    null,
                    false,
                    false,
                    false,
                    requireActivity())
            }
        }
        // Shown only with a station and the showTripButtonKey flag from the arguments.
        if (location != null && showTimetable) {
            timetableItem!!.visibility = View.VISIBLE
        }

        /* Geo Pdf */
        if (surroundingsPlan != null) {
            // Background check with saveOnConnect false. On success, onPlanLoaded(false) offers
            // the download button only if the plan reports an update. The scope has its own Job
            // and is not bound to the fragment, so planCheckJob is the handle that cancels it.
            planCheckJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                downloadSurroundingsPlan(surroundingsPlan!!,
                    false)
            }
            pdfView = view.findViewById(ResourceIdsSetA.geo_pdf_view)
            // The view gets its PDF URI before isCached is read below.
            pdfView!!.setPdf(Uri.parse("http://pdf/" + location!!.link))
            pdfView!!.setPadding(0, 0, 0, 0)
            // The plan is shown here only when a media asset exists and the view already has it
            // cached. Otherwise this block is skipped and the view waits for the background check.
            if (surroundingsPlan != null && surroundingsPlan!!.hasMediaAsset()
                && pdfView!!.isCached) {
                pdfView!!.visibility = View.VISIBLE
                menuHelper!!.addStep(pdfView!!,
                    getString(R.string.tour_surroundings_plan),
                    Overlay.Style.ROUNDED_RECTANGLE)

                // Set up the long-press menu
                registerForContextMenu(pdfView!!)
                // Installed only for a cached plan, which is also the condition the long press
                // checks before opening the menu.
                installLongPressGesture()

                // initialisation of surrounding plan
                val mediaAsset = surroundingsPlan!!.getMediaAsset()

                // Positioning needs both a bounding box on the asset and the plans-positioning
                // preference. The bounds give the latitude and longitude range that setCoordinates
                // places the marker in.
                if (mediaAsset!!.hasBoundingBox) {
                    val locationTracker = getLocationTracker()
                    if (AppPreferences.isPlansPositioningActive(requireContext())) {
                        pdfView!!.setMarkerVisible(true)
                        pdfView!!.setBounds(mediaAsset.minLatitude,
                            mediaAsset.maxLatitude,
                            mediaAsset.minLongitude,
                            mediaAsset.maxLongitude)
                        // Without a tracker or a current fix, the marker gets fixed coordinates
                        // until onLocationChanged moves it. If the tracker reports a location but
                        // getLocation returns null, no coordinates are set.
                        if (locationTracker != null) {
                            if (locationTracker.hasLocation()) {
                                val location = locationTracker.getLocation(false)
                                if (location != null) {
                                    pdfView!!.setCoordinates(location.latitude, location.longitude)
                                }
                            } else {
                                pdfView!!.setCoordinates(10.0, 10.0) // somewhere in the middle of nowhere
                            }
                        } else {
                            pdfView!!.setCoordinates(10.0, 10.0) // somewhere in the middle of nowhere
                        }
                    }
                }
                // Rotation is unlocked once a plan is shown. In landscape the title view is set to
                // GONE.
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val textTitle: View = view.findViewById(ResourceIdsSetA.text_title)
                    textTitle.visibility = View.GONE
                }
            }
        }
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIdsSetA.action_tour) {
            // With no steps collected, an info dialog replaces the tour. Otherwise each selection
            // calls nextOrStart.
            if (!menuHelper!!.hasSteps()) {
                val builder = AlertBuilder(requireActivity(),
                    true)
                builder.showDialog(resources.getString(R.string.tour_unavailable_title),
                    resources.getString(R.string.tour_unavailable_message),
                    DialogButton.neutral(getString(R.string.ok)))
                return true
            }
            menuHelper!!.nextOrStart()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(ResourceIdsSetD.menu_station_details, menu)
    }

    override fun onResume() {
        super.onResume()
        // The title and language are reapplied on every resume, not just the first.
        if (location != null) updateTitle(location!!.name)
        App.applyLanguage(requireContext())
        if (location != null) {
            // Uses mapItem, navigateItem and menuHelper with !!, so onCreate and onCreateView must
            // already have run. The load covers only this one station and runs off the main
            // thread.
            val bikesLoader = NearbyBikesLoader(locationSource,
                mapItem!!,
                navigateItem!!,
                requireActivity(),
                menuHelper!!)
            loadJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                bikesLoader.fetchBikeCounts(listOf(location!!))
            }
        }
    }

    override fun onPause() {
        // Cancels the bike load on every pause. onResume starts a fresh one.
        cancelLoading()
        super.onPause()
    }

    override fun onDestroyView() {
        // Once the job is cancelled, its withContext switch to the main thread throws instead of
        // running, so onPlanLoaded does not touch the view after it is destroyed.
        planCheckJob?.cancel()
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Stops the bike-count load. The false result reports the press as not handled here.
        cancelLoading()
        return false
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Deleting the cached PDF hides the marker, marks the plan's asset deleted and turns the
        // view back into a download button. That also replaces the tour step text.
        if (item.itemId == ResourceIdsSetA.action_delete_pdf) {
            pdfView!!.deleteCachedPdf()
            pdfView!!.setMarkerVisible(false)
            if (surroundingsPlan != null) {
                surroundingsPlan!!.setMediaAssetDeleted()
            }
            showDownloadButton()
            return true
        }
        return false
    }

    override fun refresh() {
        // A refresh only stops the running bike load and starts nothing new.
        cancelLoading()
    }

    override fun onLocationChanged(location: android.location.Location?) {
        // Moves the plan marker on each fix. Before onCreateView, or without a plan, pdfView is
        // null and the fix is ignored.
        if (location != null && pdfView != null) {
            pdfView!!.setCoordinates(location.latitude, location.longitude)
        }
    }

    override fun createLocationRequest(): LocationRequest {
        // Example: with a plan, high accuracy every 5000 ms (5 s) feeds the marker. Without one,
        // PRIORITY_NO_POWER with 3,600,000 ms (one hour) asks for no active positioning.
        return if (surroundingsPlan != null) {
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000L)
        } else {
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_NO_POWER).setInterval(3_600_000L)
        }
    }

    private fun cancelLoading() {
        // Only an active job hides the progress bar. The host is cast to BaseFragmentActivity
        // here.
        if (loadJob != null && loadJob!!.isActive) {
            loadJob?.cancel()
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
        }
    }

    private fun showDownloadButton() {
        // Resources and strings below need the fragment attached, so a detached fragment returns
        // early.
        if (!isAdded) {
            // The activity is down, so we won't be able to show anything
            return
        }
        val dp16 = resources.getDimensionPixelSize(R.dimen.pdf_preview_padding)
        // Preview padding applies only in the download state. A loaded plan resets the padding to
        // 0.
        pdfView!!.setPadding(dp16, dp16, dp16, dp16)
        pdfView!!.showPreview(R.drawable.pdf_preview, true)
        // Example: a fileSize of 153600 gives 153600 / 1024 = 150, shown as "(150kB)". Integer
        // division drops the remainder, so 1023 shows 0kB.
        val fileSizekB = surroundingsPlan!!.getMediaAssetAvailableForDownload()!!.fileSize / 1024
        pdfView!!.setLoadButtonText(
            getString(R.string.download_surroundings_plan) + "\n (" + fileSizekB + "kB)")
        pdfView!!.setDownloadButtonListener {
            // The button shows the running state until onPlanLoaded(true) or a failed download
            // clears it. A failed download never reaches onPlanLoaded.
            pdfView!!.setDownloadRunning(true)
            // The plan is copied into a local so the coroutine holds a non-null reference.
            // saveOnConnect true makes onPlanLoaded load the new content.
            val surroundingsPlan = surroundingsPlan!!
            planCheckJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                downloadSurroundingsPlan(surroundingsPlan,
                    true)
            }
        }
        pdfView!!.visibility = View.VISIBLE

        // Old steps are removed first so the PDF view keeps a single tour step, now with the
        // download text.
        menuHelper!!.removeStepsForView(pdfView!!)
        menuHelper!!.addStep(pdfView!!,
            getString(R.string.tour_surroundings_plan_download),
            Overlay.Style.ROUNDED_RECTANGLE)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun installLongPressGesture() {
        // Each call replaces the view's touch listener, so installing it again after a download
        // does not stack detectors.
        val gestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    // The context menu opens only when the image is ready, the PDF is cached and
                    // the fragment is attached.
                    if (pdfView!!.isImageReady) {
                        if (pdfView!!.isCached && activity != null && isAdded) {
                            requireActivity().openContextMenu(pdfView)
                        }
                    }
                }
            })
        // Returning the detector's result lets it consume the touch events it handles.
        pdfView!!.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    /**
     * Any failure is logged and swallowed, so onPlanLoaded is skipped. A failed user-started
     * download clears the running state of the download button.
     */
    suspend fun downloadSurroundingsPlan(surroundingsPlan: SurroundingsPlan,
                                         saveOnConnect: Boolean) {
        // Runs on Dispatchers.Default, and only the view updates switch to Main. saveOnConnect
        // false is the check from onCreateView, true is a download the user started.
        try {
            surroundingsPlan.downloadMediaAsset(saveOnConnect)
            withContext(Dispatchers.Main) {
                onPlanLoaded(saveOnConnect)
            }
        } catch (e: Exception) {
            Timber.d("Failed to download surroundings plan %s",
                surroundingsPlan.planID)
            // Only a download the user started has a running button state to clear.
            if (saveOnConnect) {
                withContext(Dispatchers.Main) {
                    pdfView?.setDownloadRunning(false)
                }
            }
        }
    }

    /**
     * Called on the main thread. With true it loads the downloaded content and repeats the marker
     * setup whenever the asset has a bounding box. With false it only offers the download button
     * when an update exists.
     */
    fun onPlanLoaded(saveOnConnect: Boolean) {
        if (saveOnConnect) {
            pdfView!!.setDownloadRunning(false)
            if (surroundingsPlan!!.getMediaAsset() != null) {
                val mediaAsset = surroundingsPlan!!.getMediaAsset()
                pdfView!!.setPdf(mediaAsset!!.content!!)
                pdfView!!.setPadding(0, 0, 0, 0)
                // The gesture and context menu need an attached fragment. A download finishing
                // after detach skips them.
                if (isAdded) {
                    installLongPressGesture()
                    registerForContextMenu(pdfView!!)
                }
                if (mediaAsset.hasBoundingBox) {
                    pdfView!!.setMarkerVisible(true)
                    pdfView!!.setBounds(mediaAsset.minLatitude,
                        mediaAsset.maxLatitude,
                        mediaAsset.minLongitude,
                        mediaAsset.maxLongitude)
                    val locationTracker = getLocationTracker()
                    if (locationTracker != null) {
                        if (locationTracker.hasLocation()) {
                            val location = locationTracker.getLocation(false)
                            if (location != null) {
                                pdfView!!.setCoordinates(location.latitude, location.longitude)
                            }
                        } else {
                            pdfView!!.setCoordinates(10.0, 10.0) // somewhere in the middle of nowhere
                        }
                    } else {
                        pdfView!!.setCoordinates(10.0, 10.0) // somewhere in the middle of nowhere
                    }
                }
                // Unlocks rotation only while an activity is still attached.
                if (activity != null) {
                    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                // Replaces the download tour step with the plan step.
                menuHelper!!.removeStepsForView(pdfView!!)
                menuHelper!!.addStep(pdfView!!,
                    getString(R.string.tour_surroundings_plan),
                    Overlay.Style.ROUNDED_RECTANGLE)
            }
        } else {
            // A plan without an update leaves the view as onCreateView set it.
            if (surroundingsPlan!!.hasUpdate()) {
                showDownloadButton()
            }
        }
    }
}
