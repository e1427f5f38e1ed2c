/*
 * Shows the departures of one station in a list, with pull-to-refresh, an automatic reload every
 * 21 seconds and an optional single-line filter that survives in preferences. onCreate builds the
 * API clients and the tour guide handler. onCreateView resolves the station from the arguments and
 * wires the views, and it must run before onResume, which needs the board and views it creates.
 * onResume binds a fresh adapter to the shared DepartureBoard, reapplies the stored filter and
 * starts loading. loadDepartures hands weak view references to a DeparturesPresenter that runs on
 * the IO dispatcher, and it re-arms the reload timer; onPause saves the selected line and stops
 * both the job and the timer.
 */
package departure2

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import analytics.Analytics
import app.api.DepartureClient
import app.banner.BannerController
import app.departures.DepartureListAdapter
import app.helpers.TourGuideHandler
import app.helpers.ThemeHelper
import app.helpers.TypefaceProvider
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetC
import app.resourceids.ResourceIdsSetD
import app.stationapi.StationClient
import app.transit.DepartureBoard
import app.transit.mapping.LineConverter
import app.vehicle.VehicleApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.ServingLine
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import departure3.DeparturesPresenter
import timber.log.Timber
import tourguide.tourguide.Overlay
import navigation.Screen
import navigation.ScreenNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class DepartureResultsFragment : BaseFragment() {
    private lateinit var departureApi: DepartureClient
    private lateinit var mvgZoomApi: StationClient
    /**
     * Created once in onCreate and passed to every presenter, so all reloads of this fragment
     * share the same instance.
     */
    private var resultCache: VehicleApi? = null
    private var contentContainer: ViewGroup? = null
    private var infoText: VialogTextView? = null
    private var departureList: ListView? = null
    private lateinit var bannerView: ImageView
    private lateinit var bannerViewHandler: BannerController
    private var titleView: VialogTextView? = null
    private var location: Location? = null
    /**
     * Created in onCreateView; the same board object is given to each adapter and presenter, and
     * selectDeparture and the header click read departures and lines from it.
     */
    private var departureData: DepartureBoard? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Set from the arguments with a default of 0, so it is non-null after onCreateView; it is
     * copied into every options object built by buildDepartureOptions.
     */
    private var footwayMinutes: Int? = null
    /**
     * The only load job tracked; cancelLoading cancels it and resets it to null before each new
     * load.
     */
    private var loadJob: Job? = null

    override fun getScreen(): Screen = Screen.DEPARTURE_RESULTS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.departureApi = DepartureClient()
        this.mvgZoomApi = StationClient()
        (activity as BaseFragmentActivity).setProgressBarVisible(true)
        this.resultCache = VehicleApi()
        setHasOptionsMenu(true)

        // Created here because onCreateView adds tour steps to it and the activity needs it
        // registered before the menu can start the tour.
        filterController = TourGuideHandler(requireActivity())

        val baseFragmentActivity = activity
        if (baseFragmentActivity is BaseFragmentActivity) {
            baseFragmentActivity.setTourGuideHandler(filterController!!)
        }

        // The stored line filter is only cleared on a fresh start; when state is restored, the
        // saved filter stays and onCreateView shows it again.
        if (savedInstanceState == null) {
            AppPreferences.setLineFilter(requireActivity(), null)
        }

        Analytics.trackScreen("departure_results")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(ResourceIdsSetD.departureResults, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(ResourceIdsSetC.fragmentDepartureResults, container, false)

        val keys = ScreenNavigator.GeneralExtras.DepartureSearchExtras.DepartureSearchExtrasKeys
        // A missing key yields 0 minutes rather than null.
        footwayMinutes = requireArguments().getInt(keys.footwayMinutesKey, 0)

        // Try to get complete location
        location = requireArguments().getParcelable(keys.stationKey)

        // If location was not submitted, check if location station ID is available, then try
        // to load complete location information for this ID
        if (location == null) {
            // Either the parcelable station or a non-blank station id must resolve to a location,
            // because location!! below throws when both are absent.
            val stationId = requireArguments().getString(ScreenNavigator.GeneralExtras.ScreenExtras.stationIdKey)
            if (!stationId.isNullOrBlank()) {
                location = ServiceLocator2.getLocations().getById(stationId)
            }
        }


        swipeRefreshLayout = view.findViewById(ResourceIdsSetA.swipeRefreshLayout)
        // The pending timer is removed first because loadDepartures posts a new one; otherwise two
        // reload chains would run in parallel.
        swipeRefreshLayout!!.setOnRefreshListener {
            val options = buildDepartureOptions()
            handler.removeCallbacks(refreshRunnable)
            loadDepartures(options)
        }

        this.departureList = view.findViewById(ResourceIdsSetA.departureResultsList)
        this.bannerView = view.findViewById(ResourceIdsSetA.departureResultsBanner)
        this.bannerViewHandler = BannerController(requireActivity(), bannerView)

        val separator = view.findViewById<View>(ResourceIdsSetA.separator)
        val departureResultsLineFilter = view.findViewById<View>(ResourceIdsSetA.departureResultsLineFilter)
        val departureResultsLineFilterTransportationView =
            view.findViewById<TransportationView>(ResourceIdsSetA.departureResultsLineFilterTransportationView)
                .also { ThemeHelper.disableForceDark(it) }
        view.findViewById<View>(ResourceIdsSetA.departureResultsLineFilterClear)
            .setOnClickListener { hideLineFilter(separator, departureResultsLineFilter) }
        val lineFilter = AppPreferences.getLineFilter(requireActivity())
        if (lineFilter != null) {
            showLineFilter(
                lineFilter,
                departureResultsLineFilterTransportationView,
                separator,
                departureResultsLineFilter
            )
        }

        // Row taps set a filter only while no line is selected; once a filter is active they are
        // ignored until it is cleared.
        departureList!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if (departureAdapter!!.getSelectedLine() == null) selectDeparture(
                i,
                departureResultsLineFilterTransportationView,
                separator,
                departureResultsLineFilter
            )
        }

        contentContainer = view.findViewById(ResourceIdsSetA.departureResultsContent)
        infoText = view.findViewById(ResourceIdsSetA.departureResultsInfo)

        this.titleView = view.findViewById(ResourceIdsSetA.departureResultsTitle)
        titleView!!.typeface = TypefaceProvider.getMediumTypeface(requireActivity())
        titleView!!.text = location!!.name

        view.findViewById<TextView>(ResourceIdsSetA.departureResultsPlace).text = location!!.place

        // Builds the serving lines from whatever the board currently holds (an empty list if
        // nothing has loaded yet), stores them on the station and opens its detail screen with the
        // board's out-of-order info.
        view.findViewById<RelativeLayout>(ResourceIdsSetA.departureResultsStationHeader).setOnClickListener {
            val servingLines = ArrayList<ServingLine>()
            departureData?.lines?.forEach { departureLine ->
                servingLines.add(ServingLine(departureLine.transportType, departureLine.lineNotation))
            }

            location?.let { station ->
                station.servingLines = servingLines
                ScreenNavigator.openStationDetails(station, null, requireActivity(), departureData?.outOfOrderInfo)
            }
        }

        val infoButton = view.findViewById<View>(ResourceIdsSetA.infoButton)
        val filterInfoText = requireActivity().getString(R.string.tourGuideStationInfo)
        // Registers the info button as a step of the tour started from the options menu.
        filterController!!.addStep(infoButton, filterInfoText, Overlay.Style.ROUNDED_RECTANGLE)

        // A fresh, empty board is created each time the view is built; onResume and loadDepartures
        // dereference it with !!.
        departureData = DepartureBoard()

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == ResourceIdsSetA.actionSettings) {
            ScreenNavigator.openSettings(requireActivity())
            return true
        }
        if (id == ResourceIdsSetA.actionTourGuide) {
            // Moves the list selection to its first item after any header views before the tour
            // advances or starts.
            departureList?.setSelectionAfterHeaderView()
            filterController!!.nextOrStart()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Persist selected filter in preferences, so that it can be restored once the screen
        // is reopened
        val departureAdapter: DepartureListAdapter? = departureList?.adapter as? DepartureListAdapter
        // The cast is safe-typed, so a missing or different adapter simply leaves selectedLine
        // null.
        val selectedLine = departureAdapter?.getSelectedLine()
        if (selectedLine != null) {
            // Only a non-null selection is written here; clearing a filter already removed it from
            // preferences in hideLineFilter.
            AppPreferences.setLineFilter(requireActivity(), selectedLine)
        }

        // Cancel all running requests
        cancelLoading()
        // Stops the 21-second reload chain while the screen is not visible; onResume starts a new
        // one through loadDepartures.
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val moreSettingsMenuItem = menu.findItem(ResourceIdsSetA.actionSettings)
        // The settings icon switches to the modified variant whenever preferences differ from the
        // defaults.
        val deactivateTravelRestrictions = AppPreferences.hasNonDefaultSettings(requireActivity())
        if (deactivateTravelRestrictions) {
            moreSettingsMenuItem.setIcon(R.drawable.icSettingsModified)
        } else {
            moreSettingsMenuItem.setIcon(R.drawable.icSettings)
        }
    }


    /**
     * Bound to the main looper, so refreshRunnable and the loadDepartures call it makes run on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun onResume() {
        super.onResume()

        val departureResultOptions = buildDepartureOptions()
        // A new adapter is created on every resume, bound to the same board and to options rebuilt
        // from current preferences.
        this.departureAdapter = DepartureListAdapter(
            location!!,
            departureData!!,
            departureResultOptions,
            requireActivity(), getApp()!!, filterController!!
        )

        val line = AppPreferences.getLineFilter(requireActivity())
        // The stored line is applied immediately and again after 1000 ms through the view's
        // message queue; if the view is null the delayed call is skipped.
        departureAdapter!!.setSelectedLine(line)

        // Re-apply the selected line after a short delay
        view?.postDelayed(
            { departureAdapter!!.setSelectedLine(line) },
            1000
        )

        departureList!!.setAdapter(departureAdapter)
        // Invalidating the menu triggers onPrepareOptionsMenu so the settings icon reflects
        // settings changed while paused.
        requireActivity().invalidateOptionsMenu()

        loadDepartures(departureResultOptions)
    }

    /**
     * Options are rebuilt from preferences on every call, so setting changes take effect on the
     * next manual or timed reload.
     */
    private fun buildDepartureOptions(): DepartureResultOptions {
        val departureResultOptions = DepartureResultOptions()
        departureResultOptions.footwayMinutes = footwayMinutes
        departureResultOptions.routingOptions = AppPreferences.getRoutingOptions(requireActivity())
        departureResultOptions.isShowBikeInfo = AppPreferences.isBikeFeatureActive(requireActivity())
        departureResultOptions.isShowCarsharingInfo = AppPreferences.isCarsharingEnabled(requireActivity())
        return departureResultOptions
    }

    private fun loadDepartures(departureResultOptions: DepartureResultOptions) {
        // Any earlier load is cancelled first, so at most one tracked job runs.
        cancelLoading()
        activity?.runOnUiThread {
            (activity as BaseFragmentActivity).setProgressBarVisible(
                true
            )
        }
        // Fields are copied into locals and the views and activity are wrapped in WeakReference,
        // so the background presenter holds no strong reference to them.
        val departureData = departureData!!
        val departureList: WeakReference<ListView> = WeakReference<ListView>(departureList!!)
        val infoText: WeakReference<VialogTextView> = WeakReference<VialogTextView>(infoText!!)
        val contentContainer: WeakReference<ViewGroup> = WeakReference<ViewGroup>(contentContainer!!)
        val bannerViewHandler: BannerController = this.bannerViewHandler
        // Computed here on the calling thread because it needs string resources from the activity.
        val routingDescription = describeExcludedModes(departureResultOptions.routingOptions!!, requireActivity())
        val departureApi: DepartureClient = this.departureApi
        val resultCache: VehicleApi = this.resultCache!!
        val mvgZoomApi: StationClient = this.mvgZoomApi
        val activity: WeakReference<Activity> =
            WeakReference<Activity>(requireActivity())
        val presenter = DeparturesPresenter(
            departureData, departureList, infoText, contentContainer, bannerViewHandler,
            routingDescription, departureApi, resultCache, mvgZoomApi, departureResultOptions, activity
        )
        // Each load gets its own scope on the IO dispatcher; only the returned job is kept, and
        // cancelLoading uses it to stop the load.
        loadJob = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // The location is read when the coroutine starts, not when the load was requested.
            val location: Location = location!!
            presenter.loadDepartures(location)
        }

        // Perform a forced reload after 21 seconds
        handler.postDelayed(refreshRunnable, 21000)

        // The swipe spinner is cleared right after the load starts, not when results arrive.
        swipeRefreshLayout!!.setRefreshing(false)
    }

    private val refreshRunnable = Runnable {
        val options = buildDepartureOptions()
        loadDepartures(options)
    }

    private fun cancelLoading() {
        val job = loadJob
        // The progress bar is hidden only if a job was still running; a finished or absent job
        // leaves it alone.
        if (job != null && job.isActive) {
            job.cancel() // There is already a request running for this
            (activity as BaseFragmentActivity).setProgressBarVisible(false)
        }
        loadJob = null
    }


    private var departureAdapter: DepartureListAdapter? = null
    private var filterController: TourGuideHandler? = null

    private fun selectDeparture(
        position: Int,
        departureResultsLineFilterTransportationView: TransportationView,
        separator: View,
        departureResultsLineFilter: View
    ) {
        // Maps the list row position to an index into the board's departures list.
        val itemPosition = departureAdapter!!.toDepartureIndex(position)
        try {
            // An out-of-range index or any other failure while building the line is caught below,
            // logged, and sent to Crashlytics only when that preference is enabled.
            val departure = departureData!!.departures[itemPosition]

            // The filter line takes the product, the plain line name, the name with its product
            // prefix and the network from the tapped departure.
            val line =
                Line(
                    departure.transportType.product(),
                    departure.servingLineName,
                    LineConverter.withProductPrefix(departure.servingLineName, departure.transportType),
                    departure.network
                )
            departureAdapter!!.setSelectedLine(line)
            showLineFilter(
                line,
                departureResultsLineFilterTransportationView,
                separator,
                departureResultsLineFilter
            )
        } catch (e: Exception) {
            Timber.e(e, "Error occurred, while loading departures.")
            val context = requireContext()
            if (AppPreferences.isFabricEnabled(context))
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException(
                        "Error occurred, while loading departures.", e
                    )
                )
        }
    }

    private fun showLineFilter(
        line: Line,
        transportationView: TransportationView,
        separator: View,
        lineFilterView: View
    ) {
        // Fills the filter bar with the line's notation and type, then shows the bar in place of
        // the separator.
        transportationView.setAdditionalInfo(line.lineNotation)
        transportationView.setTransportType(line.transportType)
        lineFilterView.visibility = View.VISIBLE
        separator.visibility = View.GONE

        // Persisted immediately, so the filter survives even if onPause never saves it.
        AppPreferences.setLineFilter(requireActivity(), line)

        val clearFilterButton = lineFilterView.findViewById<View>(ResourceIdsSetA.departureResultsLineFilterClear)
        val text = requireContext().getString(R.string.tourGuideLineFilter)
        // Adds a tour step for the clear button; hideLineFilter removes it again.
        filterController!!.addStep(clearFilterButton, text, Overlay.Style.ROUNDED_RECTANGLE)
    }

    private fun hideLineFilter(separator: View, lineFilterFrame: View) {
        // Reverses showLineFilter: clears the adapter selection, restores the separator, erases
        // the stored filter and drops the clear button's tour step.
        departureAdapter!!.setSelectedLine(null)
        lineFilterFrame.visibility = View.GONE
        separator.visibility = View.VISIBLE

        AppPreferences.setLineFilter(requireActivity(), null)

        val clearFilterButton = lineFilterFrame.findViewById<View>(ResourceIdsSetA.departureResultsLineFilterClear)
        filterController!!.removeStepsForView(clearFilterButton)
    }

    companion object {
        /**
         * Collects the localized names of every transport type switched off in the routing
         * options, joins them as a readable list and inserts that list into the
         * excludedTransportTypes string.
         */
        private fun describeExcludedModes(routingOptions: RoutingOptions, activity: Activity): String {
            val possibleTransportTypes = ArrayList<String>()
            if (!routingOptions.isUnderground) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeUnderground))
            }
            if (!routingOptions.isSbahn) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeSbahn))
            }
            if (!routingOptions.isBus) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeBus))
            }
            if (!routingOptions.isTram) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeTram))
            }
            if (!routingOptions.isTrain) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeTrain))
            }
            if (!routingOptions.isBoat) {
                possibleTransportTypes.add(activity.getString(R.string.transportTypeBoat))
            }

            val size = possibleTransportTypes.size
            val modeListsBuilder = StringBuilder()
            // With three names A, B and C: at i=0 a comma is appended because 2 > 0, at i=1
            // (size-2) the word "and" is appended, and at i=2 nothing is appended, giving "A, B
            // and C". One name gives just "A", and no names give an empty list text.
            for (i in 0..<size) {
                modeListsBuilder.append(possibleTransportTypes.get(i))
                val isSecondToLast = size - 2 == i
                if (isSecondToLast) {
                    modeListsBuilder.append(' ')
                    modeListsBuilder.append(activity.getResources().getString(R.string.conjunctionAnd))
                    modeListsBuilder.append(' ')
                } else if (size - 1 > i) {
                    modeListsBuilder.append(", ")
                }
            }
            return activity.getResources()
                .getString(R.string.excludedTransportTypes, modeListsBuilder.toString())
        }
    }
}
