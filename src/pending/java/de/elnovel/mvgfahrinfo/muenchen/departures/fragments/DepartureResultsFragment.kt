/*
 * Shows the departures of one station in a list that reloads itself while the screen is visible.
 * onCreateView reads the station from the arguments, wires the views and creates the
 * DeparturesResultState. onResume then builds the list adapter over that same state and starts a
 * LoadDeparturesTask. Each reload posts the next one until onPause cancels the task and the
 * pending callback. A line filter chosen by tapping a departure is kept on the adapter and in the
 * preferences, and the options menu opens settings, toggles help tooltips or cancels all alarms.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.ServingLine
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AndroidVersion
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.LoadDeparturesTask
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.DepartureResultListAdapter
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.view.DeparturesResultState
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import de.elnovel.mvgfahrplan.webservices.client.DepartureClient
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

import tourguide.tourguide.Overlay

class DepartureResultsFragment : BaseFragment() {
    /**
     * Both clients are built once in onCreate and handed to every LoadDeparturesTask, so they must
     * exist before the first reload.
     */
    private var departureClient: DepartureClient? = null
    private var vehiclesClient: VehiclesClient? = null
    /**
     * Walking minutes from the arguments, 0 when the key is missing; copied into each
     * DepartureResultOptions.
     */
    private var footwayMinutes: Int? = null
    /**
     * Shared by the list adapter and each load task, so results written by a task show up through
     * the adapter; it also holds the ids of departures that have alarms. It is created in
     * onCreateView, which must run before onResume dereferences it.
     */
    private var resultState: DeparturesResultState? = null
    /**
     * Rebuilt on every onResume; the line filter helpers dereference it, so they rely on a resume
     * having happened.
     */
    private var listAdapter: DepartureResultListAdapter? = null
    private var appliedLocation: Location? = null
    private var resultListView: ListView? = null
    private var loadingErrorTextView: VialogTextView? = null
    private var noDepartureTimesTextViewGroup: ViewGroup? = null
    /**
     * The most recent load; each new reload cancels it before starting its own.
     */
    private var loadDeparturesTask: LoadDeparturesTask? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null
    /**
     * Drives the periodic reload: reloadRunnable is posted here and removed on pause or on a
     * manual refresh.
     */
    private val refreshHandler = Handler()
    private var stationNameTextView: VialogTextView? = null

    override fun screen(): Screen {
        return Screen.DEPARTURE_RESULTS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        departureClient = BackendRestClientFactory.create(
            DepartureClient::class.java, Config.getInstance()
        )
        vehiclesClient = BackendRestClientFactory.create(
            VehiclesClient::class.java, Config.getInstance()
        )
        departureClient!!.setUserAgent("MVG Fahrinfo Android 6.1")
        vehiclesClient!!.setUserAgent("MVG Fahrinfo Android 6.1")
        setHasOptionsMenu(true)
        // Shared with a BaseFragmentActivity host so the activity and this fragment register
        // tooltips on the same handler; the help menu item toggles it.
        tourGuideSequenceHandler = TourGuideSequenceHandler(activity!!)

        if (activity is BaseFragmentActivity) {
            (activity as BaseFragmentActivity).tourGuideSequenceHandler = tourGuideSequenceHandler!!
        }
        // Only a fresh start clears the stored line filter; after a recreation with saved state,
        // the stored filter is kept and shown again.
        if (savedInstanceState == null) {
            PreferencesRepository.commitLineFilter(activity!!, null)
        }

        EventTracker.trackScreen("departure_results")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_departure_actions, menu)
        // The delete-all item is only made visible here; hiding it when no alarms are pending is
        // left to onPrepareOptionsMenu.
        val hasPendingAlarms = RepositoryProvider.getAlarmRepo().hasPendingAlarms()

        if (hasPendingAlarms) {
            val item = menu.findItem(R.id.action_delete_all_alarms)
            item.isVisible = true
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Swaps the settings icon to flag that connection or departure settings were changed, as
        // the preferences repository reports.
        if (PreferencesRepository.areConnectionOrDepartureRelevantSettingsChanged(
                activity!!
            )
        ) {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings_changed)
        } else {
            menu.findItem(R.id.action_fahrinfo_settings).setIcon(R.drawable.ic_settings)
        }

        // Checked on every prepare, so the item disappears once no alarms are pending, for example
        // after delete-all invalidates the menu.
        val hasPendingAlarms = RepositoryProvider.getAlarmRepo().hasPendingAlarms()

        if (hasPendingAlarms) {
            val item = menu.findItem(R.id.action_delete_all_alarms)
            item.isVisible = true
        } else {
            val item = menu.findItem(R.id.action_delete_all_alarms)
            item.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_fahrinfo_settings) {
            Navigator.showFahrinfoSettings(activity!!)
            return true
        } else if (id == R.id.action_delete_all_alarms) {
            // Clearing the local id set and notifying the adapter removes the alarm markers at
            // once, without waiting for the next load; the broadcast below cancels the alarms
            // themselves.
            resultState!!.departureIdsWithAlarms.clear()
            val adapter = resultListView!!.adapter as BaseAdapter
            adapter.notifyDataSetChanged()

            val intent = Intent(context, NotificationBroadcastReceiver::class.java).apply {
                putExtra(
                    NotificationBroadcastReceiver.ALARM_ACTION_EXTRA,
                    NotificationBroadcastReceiver.CANCEL_ALL_ALARM_ACTION
                )
            }
            activity!!.sendBroadcast(intent)

            // Rebuilding the menu makes onPrepareOptionsMenu run again and hide this item, since
            // no alarms are pending any more.
            if (AndroidVersion.isNewerThan(10)) {
                reloadOptionMenuHoneyComb()
            }

            return true
        } else if (id == R.id.action_help) {
            tourGuideSequenceHandler!!.toggle()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun reloadOptionMenuHoneyComb() {
        (activity as AppCompatActivity).invalidateOptionsMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Validate.notNull throws if the fragment was created without arguments, before any view
        // work happens.
        Validate.notNull(arguments, "Fragment arguments must not be null!")

        val view = inflater.inflate(
            R.layout.departure_results_fragment,
            container, false
        )

        footwayMinutes = arguments!!.getInt(
            Navigator.BundleKey.Departures.FOOTWAY_MINUTES, 0
        )

        // A passed Location wins; only when it is absent is a non-blank station id looked up in
        // the location repository.
        appliedLocation = arguments!!.getParcelable(Navigator.BundleKey.Departures.STATION)

        if (appliedLocation == null) {
            val stationId = arguments!!.getString(Navigator.BundleKey.Shared.STATION_ID)

            if (StringUtils.isNotBlank(stationId)) {
                appliedLocation = RepositoryProvider.getLocationRepo().searchById(stationId)
            }
        }

        // Fails fast when neither argument yields a location, because the header views below and
        // every reload dereference appliedLocation.
        Validate.notNull(appliedLocation, "The arguments must contain location or location id!")

        swipeRefreshLayout = view.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Removing the pending callback first keeps a single refresh chain:
                // reloadDepartures posts a fresh one, and without this a manual pull would leave
                // the old timer running alongside the new one.
                refreshHandler.removeCallbacks(reloadRunnable)
                reloadDepartures(reloadDepartureResultOptions())
            }
        })

        resultListView = view.findViewById<View>(R.id.departure_result_list) as ListView

        val separator = view.findViewById<View>(R.id.separator)
        val departureResultsLineFilter = view.findViewById<View>(R.id.departure_results_line_filter)
        val departureResultsLineFilterTransportationView =
            view.findViewById<View>(R.id.departure_line_filter_servingline) as TransportationView
        val departureLineFilterCloseButton =
            view.findViewById<View>(R.id.departure_line_filter_close_button)

        departureLineFilterCloseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideLineFilter(separator, departureResultsLineFilter)
            }
        })

        // A filter still stored at this point survives from before a recreation; the bar is shown
        // now, and the adapter receives the filter in onResume.
        val activeLineFilter = PreferencesRepository.getLineFilter(activity!!)

        if (activeLineFilter != null) {
            showLineFilter(
                activeLineFilter,
                departureResultsLineFilterTransportationView,
                separator,
                departureResultsLineFilter
            )
        }

        resultListView!!.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // A tap only sets a filter when none is active; to change lines, the current
                    // filter must be closed first.
                    if (listAdapter!!.lineFilter == null) {
                        showLineFilter(
                            position,
                            departureResultsLineFilterTransportationView,
                            separator,
                            departureResultsLineFilter
                        )
                    }
                }
            }

        noDepartureTimesTextViewGroup =
            view.findViewById<View>(R.id.departure_result_no_times_msg) as ViewGroup
        loadingErrorTextView =
            view.findViewById<View>(R.id.departure_result_loading_error) as VialogTextView
        stationNameTextView = view.findViewById<View>(R.id.departure_stationname) as VialogTextView
        stationNameTextView!!.typeface = Typefaces.getVialogLTMedium(
            activity!!
        )
        stationNameTextView!!.text = appliedLocation!!.name
        val placeTextView = view.findViewById<View>(R.id.departure_place) as TextView
        placeTextView.text = appliedLocation!!.place

        val departureResultsListHeaderContainer =
            view.findViewById<RelativeLayout>(R.id.departure_results_header)
        val arrow = view.findViewById<View>(R.id.arrow)
        tourGuideSequenceHandler!!.addToolTip(
            arrow, activity!!.getString(R.string.tourguide_hint75),
            Overlay.Style.ROUNDED_RECTANGLE
        )
        departureResultsListHeaderContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Builds the serving lines from the lines of the last result, leaving the list
                // empty if nothing has loaded yet. They are attached to the location before the
                // station details open.
                val servingLines: MutableList<ServingLine> = ArrayList()

                val state = resultState
                if (state != null) {
                    val linesList = state.linesList
                    if (linesList != null) {
                        for (line in linesList) {
                            servingLines.add(
                                ServingLine(
                                    line.transportType,
                                    line.lineNotation
                                )
                            )
                        }
                    }
                }

                val location = appliedLocation
                if (location != null) {
                    location.servingLines = servingLines
                    Navigator.showTripStationDetails(location, null, activity!!)
                }
            }
        })

        // Fresh state for each view, seeded with the pending alarm ids so that departures with
        // alarms are marked when the first results arrive.
        resultState = DeparturesResultState()
        resultState!!.departureIdsWithAlarms.addAll(
            RepositoryProvider.getAlarmRepo().findPendingAlarmIds()
        )

        return view
    }

    /**
     * Maps the tapped list position to an index in departureList through the adapter, which owns
     * that mapping. It then builds a Line from that departure's transport type and serving line
     * name and sets it as the adapter filter. Finally it hands the line to the view-updating
     * overload.
     */
    private fun showLineFilter(
        position: Int, departureResultsLineFilterTransportationView: TransportationView,
        separator: View, departureResultsLineFilter: View
    ) {
        val departureResultIndex: Int =
            listAdapter!!.getDepartureResultIndexFromItemPosition(position)
        val departure = resultState!!.departureList[departureResultIndex] as Departure
        val line = Line(
            departure.transportType.product()!!, departure.servingLineName,
            LineConverter.getLineLabeling(departure.servingLineName, departure.transportType)
        )

        listAdapter!!.lineFilter = line
        showLineFilter(line, departureResultsLineFilterTransportationView, separator, departureResultsLineFilter)
    }

    /**
     * Shows the filter bar for the line, hides the separator and stores the line in the
     * preferences, so the filter outlives a rebuild of the view. It leaves the adapter alone;
     * callers set lineFilter themselves. It also registers a tooltip for the close button.
     */
    private fun showLineFilter(
        line: Line, departureResultsLineFilterTransportationView: TransportationView,
        separator: View, departureResultsLineFilter: View
    ) {
        departureResultsLineFilterTransportationView.setServingLineName(line.lineNotation)
        departureResultsLineFilterTransportationView.transportType = line.transportType
        departureResultsLineFilter.visibility = View.VISIBLE
        separator.visibility = View.GONE
        PreferencesRepository.commitLineFilter(activity!!, line)

        val view = departureResultsLineFilter.findViewById<View>(
            R.id.departure_line_filter_close_button)
        tourGuideSequenceHandler!!.addToolTip(
            view, context!!.getString(R.string.tourguide_hint73), Overlay.Style.ROUNDED_RECTANGLE
        )
    }

    /**
     * Reverses showLineFilter: clears both the adapter filter and the stored one, restores the
     * separator and drops the close-button tooltip.
     */
    private fun hideLineFilter(separator: View, departureResultsLineFilter: View) {
        listAdapter!!.lineFilter = null
        departureResultsLineFilter.visibility = View.GONE
        separator.visibility = View.VISIBLE
        PreferencesRepository.commitLineFilter(activity!!, null)

        val view = departureResultsLineFilter.findViewById<View>(
            R.id.departure_line_filter_close_button)
        tourGuideSequenceHandler!!.removeToolTip(view)

    }

    /**
     * Reads the options fresh from the preferences on each call, so every reload picks up changed
     * settings; only footwayMinutes comes from the arguments.
     */
    private fun reloadDepartureResultOptions(): DepartureResultOptions {
        val alarmInMinutes: Int?

        val departureResultOptions = DepartureResultOptions()
        departureResultOptions.footwayMinutes = footwayMinutes
        alarmInMinutes = PreferencesRepository.getAlarmInMinutes(activity!!)
        departureResultOptions.alarmInMinutes = alarmInMinutes
        departureResultOptions.routingOptions = PreferencesRepository.getRoutingOptions(activity!!)
        departureResultOptions.isShowBikeInfo =
            PreferencesRepository.isBikeFeatureActive(activity!!)
        departureResultOptions.isShowCarsharingInfo =
            PreferencesRepository.isCarsharingFeatureActive(activity!!)

        return departureResultOptions
    }

    /**
     * Each call cancels the previous task, starts a new one for appliedLocation and posts
     * reloadRunnable again. This chain repeats the load every REFRESH_INTERVAL milliseconds while
     * the fragment is resumed.
     */
    private fun reloadDepartures(departureResultOptions: DepartureResultOptions) {
        loadDeparturesTask?.cancel(true)
        loadDeparturesTask = LoadDeparturesTask(
            resultState!!,
            resultListView!!,
            loadingErrorTextView!!,
            noDepartureTimesTextViewGroup!!,
            excludedMeansOfTransportDescription(
                departureResultOptions.routingOptions!!, activity
            ),
            departureClient!!,
            vehiclesClient!!,
            departureResultOptions,
            activity!!
        )
        loadDeparturesTask!!.execute(appliedLocation)

        // Posting after execute means the next reload is timed from the start of this one, not
        // from when its results arrive.
        refreshHandler.postDelayed(reloadRunnable, REFRESH_INTERVAL.toLong())
        // The swipe spinner is reset as soon as the task starts, not when loading finishes.
        swipeRefreshLayout!!.isRefreshing = false
    }

    /**
     * A new adapter is built on every resume from the current options and the stored filter, so
     * settings changed while paused take effect on return.
     */
    override fun onResume() {
        super.onResume()
        val departureResultOptions = reloadDepartureResultOptions()
        listAdapter = DepartureResultListAdapter(
            appliedLocation!!,
            resultState!!,
            departureResultOptions,
            activity!!,
            app!!,
            tourGuideSequenceHandler!!
        )
        listAdapter!!.lineFilter = PreferencesRepository.getLineFilter(activity!!)
        resultListView!!.adapter = listAdapter

        // Makes onPrepareOptionsMenu run again so the settings icon and the alarm item reflect
        // changes made while away.
        activity!!.invalidateOptionsMenu()

        reloadDepartures(departureResultOptions)
    }

    override fun onPause() {
        super.onPause()

        // Stops a load that is still running and turns off the activity's progress indicator;
        // removing reloadRunnable below ends the periodic chain until the next onResume.
        if (loadDeparturesTask != null) {
            if (!loadDeparturesTask!!.isCancelled) {
                loadDeparturesTask!!.cancel(true)
                (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(
                    false
                )
            }
        }

        loadDeparturesTask = null
        refreshHandler.removeCallbacks(reloadRunnable)
    }

    /**
     * Created with the fragment, so the same instance is posted and removed by every lifecycle
     * method; removeCallbacks only matches that instance.
     */
    private val reloadRunnable: Runnable = object : Runnable {
        override fun run() {
            reloadDepartures(reloadDepartureResultOptions())
        }
    }

    companion object {
        /**
         * 20 * 1000 + 1000 = 21000 ms between automatic reloads.
         */
        val REFRESH_INTERVAL: Int = (20 * 1000) + 1000

        /**
         * Builds a sentence naming the transport types switched off in the routing options, each
         * added by its localized name in a fixed order, then joined and inserted into a localized
         * template.
         */
        private fun excludedMeansOfTransportDescription(
            routingOptions: RoutingOptions, activity: Activity?
        ): String {
            val excludedMeansOfTransport: MutableList<String> = ArrayList()

            if (!routingOptions.isUnderground()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_ubahn)
                )
            }

            if (!routingOptions.isSbahn()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_sbahn)
                )
            }

            if (!routingOptions.isBus()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_bus)
                )
            }

            if (!routingOptions.isTram()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_tram)
                )
            }

            if (!routingOptions.isTrain()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_train)
                )
            }

            if (!routingOptions.isBoat()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_boat)
                )
            }

            if (!routingOptions.isCable()) {
                excludedMeansOfTransport.add(
                    activity!!.getString(R.string.means_of_transport_cable)
                )
            }

            val amount = excludedMeansOfTransport.size
            val excludedMeansOfTransportBuilder = StringBuilder()

            // Names are joined with commas, except that the localized "and" goes before the last
            // one.
            for (i in 0 until amount) {
                excludedMeansOfTransportBuilder.append(excludedMeansOfTransport[i])

                // With three names A, B, C: at i = 0, amount - 2 = 1 does not match, but amount -
                // 1 = 2 > 0, so a comma follows A. At i = 1, amount - 2 matches, so " and "
                // follows B. At i = 2 neither branch applies, so C stands alone, giving "A, B and
                // C". A single name gets no separator because amount - 1 = 0 is not greater than i
                // = 0.
                if ((amount - 2) == i) {
                    excludedMeansOfTransportBuilder.append(' ').append(
                        activity!!.resources.getString(R.string.and)
                    ).append(' ')
                } else if ((amount - 1) > i) {
                    excludedMeansOfTransportBuilder.append(", ")
                }
            }

            return activity!!.resources.getString(
                R.string.fragment_departure_results__means_of_transport_limited,
                excludedMeansOfTransportBuilder.toString()
            )
        }
    }
}
