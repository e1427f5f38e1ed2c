/*
 * Base fragment for trip result screens. It restores a routing result and live-data entries when
 * it is created, writes the departure and destination labels from the routing request, and loads
 * earlier or later connections through async tasks. While resumed, it polls live data for the
 * departure ids in the result. The delay between polls grows along the Fibonacci sequence and is
 * capped at 80 s. The observer and the poll loop start in onResume and stop in onPause. Pending
 * tasks are cancelled on back press, before navigation and on pause. Subclasses refresh their
 * views in onLiveDataChanged.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.database.DataSetObserver
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripEarlierLaterRequestData
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LoadTripResultHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.LiveDataTask
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.LoadTripEarlierLaterConnectionsTask
import de.elnovel.mvgfahrplan.webservices.client.DepartureClient
import de.elnovel.mvgfahrplan.webservices.client.RoutingClient
import timber.log.Timber

abstract class TripResultOverviewFragment : BaseFragment(), BackPressedListener, Navigator.NavigationListener {
    private var earlierConnectionsTask: LoadTripEarlierLaterConnectionsTask? = null
    private var laterConnectionsTask: LoadTripEarlierLaterConnectionsTask? = null

    protected var resultHolder: LoadTripResultHolder? = null
    protected var liveDataHolder: LiveDataHolder? = null
    protected val routingClient: RoutingClient =
            BackendRestClientFactory.create(RoutingClient::class.java, Config.getInstance())
    protected val departureClient: DepartureClient =
            BackendRestClientFactory.create(DepartureClient::class.java, Config.getInstance())

    private var liveDataSetObserver: DataSetObserver? = null
    private var liveDataTask: LiveDataTask? = null
    /**
     * Starts false, so the reloadLivedata call from the first onResume only schedules a poll. The
     * first request is sent when the runnable fires. Nothing here sets it back to false, so later
     * resumes request right away.
     */
    private var liveDataUpdateAllowed: Boolean = false
    /**
     * Index passed to fibonacci for the next delay. onResume resets it to 7, which gives a 13 s
     * first delay; each poll then raises it by one.
     */
    private var liveDataDelayFibonacciInput = 7

    private val liveDataRefreshHandler = Handler()
    /**
     * Allows requests, then reloads. reloadLivedata posts this runnable again, which makes a loop
     * that only onPause ends by removing the callback.
     */
    private val liveDataUpdateRunnable = object : Runnable {
        override fun run() {
            liveDataUpdateAllowed = true
            reloadLivedata()
        }
    }

    /**
     * Called from the observer registered in onResume each time the live-data holder reports a
     * change.
     */
    abstract fun onLiveDataChanged()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        resultHolder = LoadTripResultHolder()
        liveDataHolder = LiveDataHolder()

        if (arguments != null) {
            // Read only when arguments exist. The result comes from the app's parcelable cache
            // under the TRIP_RESULTS key, not from the bundle itself.
            val possibleResult: Parcelable? = app!!.pullFromParcelableCache(Navigator.BundleKey.Trip.TRIP_RESULTS)

            if (possibleResult != null) {
                resultHolder!!.updateResult(possibleResult as LoadTripResult, null)
            }
        }
        // Each array element is cast to LiveDataEntry; an element of another type throws
        // ClassCastException.
        if (arguments != null && arguments!!.getParcelableArray(Navigator.BundleKey.Trip.LIVE_DATA) != null) {
            val resultArray = arguments!!.getParcelableArray(Navigator.BundleKey.Trip.LIVE_DATA)!!
            for (i in resultArray.indices) {
                val entry = resultArray[i] as LiveDataEntry
                liveDataHolder!!.addNewEntries(false, entry)
            }
        }
        routingClient.setUserAgent("MVG Fahrinfo Android 6.1")
        departureClient.setUserAgent("MVG Fahrinfo Android 6.1")
    }

    /**
     * Stops all tasks and the progress indicator; the method returns false in every case.
     */
    override fun onBackPressed(): Boolean {
        cancelPendingServerRequests()
        return false
    }

    override fun beforeNavigate() {
        cancelPendingServerRequests()
    }

    /**
     * Cancels each task that exists and is not already cancelled. It then hides the progress
     * indicator, which requires the activity to be a BaseFragmentActivity.
     */
    protected fun cancelPendingServerRequests() {
        if (laterConnectionsTask != null && !laterConnectionsTask!!.isCancelled) {
            laterConnectionsTask!!.cancel(true)
        }
        if (earlierConnectionsTask != null && !earlierConnectionsTask!!.isCancelled) {
            earlierConnectionsTask!!.cancel(true)
        }
        if (liveDataTask != null && !liveDataTask!!.isCancelled) {
            liveDataTask!!.cancel(true)
        }
        if (activity != null) {
            (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new observer is built on each resume, and onPause unregisters that same instance. The
        // toast is shown only when the app is not on the production server environment.
        liveDataSetObserver = object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                this@TripResultOverviewFragment.onLiveDataChanged()
                if (!(activity!!.application as App).isProductionServerEnvironment) {
                    Toast.makeText(this@TripResultOverviewFragment.activity, getString(R.string.fragment_trip_result__livedata_updated), Toast.LENGTH_SHORT).show()
                }
            }
        }
        this.liveDataHolder!!.registerDataChangedObserver(liveDataSetObserver!!)
        // Resetting here means that returning to the screen starts again at the short 13 s delay
        // instead of the delay grown on the last visit.
        liveDataDelayFibonacciInput = 7
        reloadLivedata()
    }

    override fun onPause() {
        super.onPause()
        this.liveDataHolder!!.unregisterDataChangedObserver(liveDataSetObserver!!)
        this.liveDataSetObserver = null
        // Removing the callback ends the poll loop; cancelPendingServerRequests then stops a
        // live-data request that is still running.
        liveDataRefreshHandler.removeCallbacks(liveDataUpdateRunnable)
        this.cancelPendingServerRequests()
    }

    /**
     * When requests are allowed and the result has connections, it gathers departure ids from all
     * connection parts. The HashSet sends an id shared by several connections only once. The next
     * poll is scheduled in every case, even when there is no result.
     */
    private fun reloadLivedata() {
        if (liveDataUpdateAllowed) {
            if (resultHolder!!.result() != null && resultHolder!!.result()!!.connections != null) {
                val connections = resultHolder!!.result()!!.connections
                val departureIds = HashSet<String>()
                if (connections != null) {
                    for (connection in connections) {
                        val connectionParts = connection.connectionPartList
                        if (connectionParts != null) {
                            for (part in connectionParts) {
                                val departureId = part.departureId
                                if (departureId != null) {
                                    departureIds.add(departureId)
                                }
                            }
                        }
                    }
                }
                // Each poll replaces the stored task, so cancelPendingServerRequests can only
                // cancel the latest one.
                liveDataTask = LiveDataTask(departureClient, liveDataHolder!!)
                liveDataTask!!.execute(*departureIds.toTypedArray())
            }
        }
        liveDataRefreshHandler.postDelayed(liveDataUpdateRunnable, calculateNextLiveDataRefreshDelayInMillis())
        // The delay is computed before this increment. With the reset to 7, the delays run 13, 21,
        // 34, 55 s, then 80 s from index 11 on, because fibonacci(11) is 89 s.
        if (liveDataDelayFibonacciInput < MAX_FIBONACCI) {
            liveDataDelayFibonacciInput++
        }
    }

    private fun calculateNextLiveDataRefreshDelayInMillis(): Long {
        // For example, index 10 gives 55 * 1000 = 55 000 ms, and index 11 gives 89 000 ms, which
        // the next line cuts to 80 000 ms.
        val milliseconds = fibonacci(liveDataDelayFibonacciInput) * 1000
        val delayInMilliseconds = Math.min(LIVE_DATA_MAXIMUM_DELAY_MS.toLong(), milliseconds)
        Timber.d("Calculated delay for live-data request in seconds: %s", delayInMilliseconds.toLong() / 1000)
        return delayInMilliseconds.toLong()
    }

    /**
     * One-based: n of 1 or 2 (and any lower n) returns 1, so fibonacci(7) is 13.
     */
    fun fibonacci(n: Int): Long {
        return if (n <= 2) 1 else fibonacci(n - 1) + fibonacci(n - 2)
    }

    /**
     * Picks one of three label sources in order: current position, known station, or street
     * address. A station id missing from the location repository shows "-" and leaves the place
     * empty. An address adds the house number only when it is not blank, and then shortens the
     * text with Location.abbreviateStreet. It fails if the result holder has no routing request.
     */
    protected fun determineDestination(rootView: View) {
        var destination: String?
        var destinationPlace = ""
        val request = resultHolder!!.routingRequestOfExistingResult()

        if (request!!.isToLocationIsCurrentPosition) {
            destination = getString(R.string.current_position)
        } else if (request.routingRequest!!.toStation != null) {
            val location = RepositoryProvider.getLocationRepo().searchById(request.routingRequest!!.toStation)
            if (location != null) {
                destination = location.name!!
                destinationPlace = location.place!!
            } else {
                destination = "-"
            }
        } else {
            destination = request.routingRequest!!.toStreet!!
            if (org.apache.commons.lang3.StringUtils.isNotBlank(request.routingRequest!!.toHouseNumber)) {
                destination += " " + request.routingRequest!!.toHouseNumber
            }
            destination = Location.abbreviateStreet(destination)

            if (org.apache.commons.lang3.StringUtils.isNotBlank(request.routingRequest!!.toPlace)) {
                destinationPlace = request.routingRequest!!.toPlace
            }
        }

        val destinationView = rootView.findViewById<View>(R.id.destination) as TextView
        destinationView.text = destination
        val destinationPlaceView = rootView.findViewById<View>(R.id.destinationPlace) as TextView
        destinationPlaceView.text = destinationPlace
    }

    /**
     * Works like determineDestination for the start point. When there is no routing request, it
     * leaves both views unchanged instead of failing.
     */
    protected fun determineDeparture(rootView: View) {
        var departure: String?
        var departurePlace = ""
        val departureView = rootView.findViewById<View>(R.id.departure) as TextView
        val departurePlaceView = rootView.findViewById<View>(R.id.departurePlace) as TextView
        val routingRequestWrapper = resultHolder!!.routingRequestOfExistingResult()
        if (routingRequestWrapper != null) {
            if (routingRequestWrapper.isFromLocationIsCurrentPosition) {
                departure = getString(R.string.current_position)
            } else {
                if (routingRequestWrapper.routingRequest!!.fromStation != null) {
                    val location = RepositoryProvider.getLocationRepo().searchById(routingRequestWrapper.routingRequest!!.fromStation)
                    if (location != null) {
                        departure = location.name!!
                        departurePlace = location.place!!
                    } else {
                        departure = "-"
                    }
                } else {
                    departure = routingRequestWrapper.routingRequest!!.fromStreet!!
                    if (org.apache.commons.lang3.StringUtils.isNotBlank(routingRequestWrapper.routingRequest!!.fromHouseNumber)) {
                        departure += ' '.toString() + routingRequestWrapper.routingRequest!!.fromHouseNumber
                    }
                    departure = Location.abbreviateStreet(departure)

                    if (org.apache.commons.lang3.StringUtils.isNotBlank(routingRequestWrapper.routingRequest!!.fromPlace)) {
                        departurePlace = routingRequestWrapper.routingRequest!!.fromPlace
                    }
                }
            }

            departureView.text = departure
            departurePlaceView.text = departurePlace
        }
    }

    /**
     * Does nothing while an earlier task is still pending or running. A finished or never-created
     * task lets a new one start. The request needs an existing result with both connection dates;
     * a missing one throws NullPointerException on the !! checks.
     */
    protected fun loadEarlierConnections(postExecuted: LoadTripEarlierLaterConnectionsTask.PostExecuted) {
        if (earlierConnectionsTask != null && earlierConnectionsTask!!.status != AsyncTask.Status.FINISHED) {
            return
        }
        earlierConnectionsTask = LoadTripEarlierLaterConnectionsTask(
                activity!!, routingClient, resultHolder!!, postExecuted)
        // Both directions pass the same inputs: connection ids, the arrival date of the first
        // connection and the departure date of the last. Only the factory method differs.
        earlierConnectionsTask!!.execute(LoadTripEarlierLaterRequestData.earlierRequestData(
                resultHolder!!.routingRequestOfExistingResult()!!.routingRequest!!,
                resultHolder!!.connectionIdsOfResult(),
                resultHolder!!.arrivalDateOfFirstConnection!!,
                resultHolder!!.departureDateOfLastConnection!!))

    }

    /**
     * Guarded separately from earlier loading, so an earlier and a later request can run at the
     * same time.
     */
    protected fun loadLaterConnections(postExecuted: LoadTripEarlierLaterConnectionsTask.PostExecuted) {
        if (laterConnectionsTask != null && laterConnectionsTask!!.status != AsyncTask.Status.FINISHED) {
            return
        }
        laterConnectionsTask = LoadTripEarlierLaterConnectionsTask(
                activity!!, routingClient, resultHolder!!, postExecuted)
        laterConnectionsTask!!.execute(LoadTripEarlierLaterRequestData.laterRequestData(
                resultHolder!!.routingRequestOfExistingResult()!!.routingRequest!!,
                resultHolder!!.connectionIdsOfResult(),
                resultHolder!!.arrivalDateOfFirstConnection!!,
                resultHolder!!.departureDateOfLastConnection!!))
    }

    companion object {
        /**
         * Upper bound for any poll delay, in milliseconds.
         */
        private var LIVE_DATA_MAXIMUM_DELAY_MS = 80000
        /**
         * The index stops growing here, but the delay is already capped from index 11 on.
         */
        private var MAX_FIBONACCI = 40 // 100.000.000s => 3,2 years
        private val TAG = TripResultOverviewFragment::class.java.name
    }
}
