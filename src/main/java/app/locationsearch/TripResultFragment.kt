/*
 * An abstract fragment base that holds a loaded trip result and its live data entries, shows the
 * start and end points of the request behind that result, and fetches more trips before or after
 * it. onCreate fills both holders from the app's stored parcelable and the fragment arguments. The
 * display and paging methods read the result holder with !!, so they must run after onCreate.
 * Endpoint labels are built on a background scope and written to views on the main thread. Paging
 * jobs run in their own scopes and are cancelled on refresh, back press and pause.
 */
package app.locationsearch

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.RoutingClient
import app.history.ServiceLocator2
import app.listeners.OnBackPressedListener
import app.resourceids.ResourceIdsSetA
import de.elnovel.mvgfahrinfo.muenchen.R
import trip.history.ConnectionSearch
import app.trip.loading.TripSearchLoader
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LoadTripResultHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.ScreenNavigator
import navigation.ScreenNavigator.Refreshable
import navigation.ScreenNavigator.GeneralExtras.TripExtras

abstract class TripResultFragment : BaseFragment(), OnBackPressedListener, Refreshable {

    /**
     * Created in onCreate; every !! use below depends on that having happened.
     */
    private var resultHolder: LoadTripResultHolder? = null
    /**
     * Filled from the argument array in onCreate; subclasses can read it, but only this class can
     * replace it.
     */
    protected var liveDataHolder: LiveDataHolder? = null
        private set


    /**
     * One job per direction. A new load in a direction starts only when its job is null or
     * completed, so repeated calls never run two loads in the same direction.
     */
    private var earlierLoadJob: Job? = null
    private var laterLoadJob: Job? = null

    /**
     * This one instance is handed to every TripSearchLoader built here.
     */
    private val subscriptions = RoutingClient()
    /**
     * Used only by the two endpoint display methods and cancelled in onDestroy.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * Here refresh only stops paging loads and hides the progress bar.
     */
    override fun refresh() {
       cancelJobs()
    }

    /**
     * Cancelling a null or finished job does nothing. Activity is checked because this also runs
     * from onPause and back press. The cast assumes the host is a BaseFragmentActivity.
     */
    protected fun cancelJobs(){
        laterLoadJob?.cancel()
        earlierLoadJob?.cancel()

        if(activity!=null) {
            (activity as BaseFragmentActivity).setProgressBarVisible(false)            }
    }

    protected fun showFromLocation(rootView:View) {
        // With no routing request, nothing is launched and the labels keep their current text.
        val routingRequest = resultHolder!!.routingRequestOfExistingResult()
                ?: return
        scope.launch {
            // "-" remains the name when a station id is set but the lookup finds no location.
            var name:String = "-"
            var zipCodeAndPlace:String = ""
            var location: Location?


            if(routingRequest.isFromLocationIsCurrentPosition){
                name = getString(R.string.currentPosition)
            }
            else{

                // Three cases are handled: current position, a station chosen by id, or a street
                // address.
                if(routingRequest.routingRequest.fromStation!=null){
                    // The station lookup runs on Dispatchers.Default inside the coroutine, not on
                    // the calling thread.
                    location = ServiceLocator2.getLocations().getById(routingRequest.routingRequest.fromStation)
                    if(location!=null) {
                        // Once a location is found, its name and place are asserted non-null.
                        name = location.name!!
                        zipCodeAndPlace = location.place!!
                    }
                }
                else {
                    // For street "Hauptstraße" and house number "5", the name becomes "Hauptstraße
                    // 5" before abbreviation. A blank number leaves the street alone.
                    name = routingRequest.routingRequest.fromStreet
                    if (!routingRequest.routingRequest.fromHouseNumber.isNullOrBlank())
                        name = name + " " + routingRequest.routingRequest.fromHouseNumber
                    name = Location.abbreviateStreet(name)
                    // A blank place leaves the second label empty.
                    if (!routingRequest.routingRequest.fromPlace.isNullOrBlank())
                        zipCodeAndPlace = routingRequest.routingRequest.fromPlace
                }
            }
            // Views may only be changed on the main thread.
            withContext(Dispatchers.Main){
                (rootView.findViewById<View>(ResourceIdsSetA.fromLocationName) as TextView).text=name
                (rootView.findViewById<View>(ResourceIdsSetA.fromLocationPlace) as TextView).text=zipCodeAndPlace
            }
        }
    }

    /**
     * Works like showFromLocation for the destination. Here the request is read inside the
     * coroutine, so a missing request ends the coroutine rather than the call.
     */
    protected fun showToLocation(rootView:View) {
        scope.launch {

                var name:String = "-"
                var zipCodeAndPlace:String = ""
                var location:Location?

                val routingRequest = resultHolder!!.routingRequestOfExistingResult() ?: return@launch

                //there are 3 cases:
                // (1) current location selected
                // (2) station selected
                // (3) address selected


                if(routingRequest.isToLocationIsCurrentPosition){
                    name = getString(R.string.currentPosition)
                }
                else{

                    if(routingRequest.routingRequest.toStation!=null){
                        location = ServiceLocator2.getLocations().getById(routingRequest.routingRequest.toStation)
                        if(location!=null) {
                            name = location.name!!
                            zipCodeAndPlace = location.place!!
                        }
                    }
                    else {
                        name = routingRequest.routingRequest.toStreet
                        if (!routingRequest.routingRequest.toHouseNumber.isNullOrBlank())
                            name = name + " " + routingRequest.routingRequest.toHouseNumber
                        name = Location.abbreviateStreet(name)
                        if (!routingRequest.routingRequest.toPlace.isNullOrBlank())
                            zipCodeAndPlace = routingRequest.routingRequest.toPlace
                    }
                }

                withContext(Dispatchers.Main) {
                    (rootView.findViewById<View>(ResourceIdsSetA.toLocationName) as TextView).text = name
                    rootView.findViewById<TextView>(ResourceIdsSetA.toLocationPlace).text = zipCodeAndPlace
                }
        }
    }

    /**
     * Loads are stopped first. Returning false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        cancelJobs()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // declare, that we have our own option menu
        setHasOptionsMenu(true)
        // Fresh holders are created on each onCreate, so earlier contents are dropped.
        resultHolder = LoadTripResultHolder()
        liveDataHolder= LiveDataHolder()

        if(arguments!=null){
            val app = getApp()
            // The arguments only gate this step; the trip result itself is read from the app
            // object by key.
            val route = app!!.getParcelable(TripExtras.tripResultsKey)
            if(route!=null)
                resultHolder!!.updateResult(route as LoadTripResult, null)
            }

            // Each parcelled live data entry is added one at a time with false as the first
            // argument.
            if(arguments!=null && requireArguments().getParcelableArray(TripExtras.liveDataKey)!=null) {
                val entries = requireArguments().getParcelableArray(TripExtras.liveDataKey)!!

                for (i in entries.indices) {
                    liveDataHolder!!.addNewEntries(false, entries[i] as LiveDataEntry)
                }
            }
        }

    override fun onPause() {
        super.onPause()
        // A paging request still in flight is dropped when the screen is paused.
        cancelJobs()
    }

    override fun onDestroy() {
        // Stops any endpoint lookup still running. The paging jobs use separate scopes and are not
        // covered by this call.
        scope.cancel()
        super.onDestroy()
    }


    /**
     * Loads more trips before the existing ones
     * The postExecuted method of a callback that handles the loaded trip(s)
     */

    protected fun loadEarlier(postExecuted: TripSearchLoader.TripResultCallback){
        // While a previous earlier-load job is active, this call does nothing.
        if(earlierLoadJob==null||(earlierLoadJob!=null && earlierLoadJob!!.isCompleted)){
            // requireActivity throws if the fragment is detached, so this must be called while
            // attached.
            val loader = TripSearchLoader(requireActivity(), subscriptions, resultHolder!!, postExecuted )
            earlierLoadJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                // The request is built from the existing routing request, the result's connection
                // ids, the first connection's arrival and the last connection's departure. It
                // throws if the holder has no routing request.
                val routingRequest = ConnectionSearch.createEarlier(resultHolder!!.routingRequestOfExistingResult()!!.routingRequest,
                                resultHolder!!.connectionIdsOfResult(),
                                resultHolder!!.getArrivalDateOfFirstConnection(), resultHolder!!.getDepartureDateOfLastConnection())
                        loader.loadTrips(routingRequest)
            }
        }
    }

    /**
     * Loads more trips after the existing ones
     * The postExecuted method of a callback that handles the loaded trip(s)
     */
    protected fun loadLater(postExecuted:  TripSearchLoader.TripResultCallback){
        // The same guard as loadEarlier, with its own job, so an earlier load and a later load can
        // run at the same time.
        if(laterLoadJob==null||(laterLoadJob!=null && laterLoadJob!!.isCompleted)){
            val loader = TripSearchLoader(requireActivity(), subscriptions, resultHolder!!, postExecuted)
            laterLoadJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                // Takes the same inputs as the earlier request but passes them to createLater.
                val routingRequest = ConnectionSearch.createLater(resultHolder!!.routingRequestOfExistingResult()!!.routingRequest,
                                resultHolder!!.connectionIdsOfResult(),
                                resultHolder!!.getArrivalDateOfFirstConnection(), resultHolder!!.getDepartureDateOfLastConnection())
                loader.loadTrips(routingRequest)
            }
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    protected fun getResultHolder(): LoadTripResultHolder? {
        return resultHolder
    }
}
