/*
 * Loads connections earlier or later than the trips already shown and merges them into a
 * LoadTripResultHolder. onPreExecute shows the activity's progress indicator. doInBackground
 * clones the routing request, re-times the clone and converts the routed connections.
 * onPostExecute hides the indicator, then either reports the error or updates the holder and calls
 * the optional callback. The direction is recorded in a field during doInBackground and read back
 * in onPostExecute.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.tasks

import android.app.Activity
import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripEarlierLaterRequestData
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.converter.ConnectionConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LoadTripResultHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.RoutingRequestWrapper
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.RoutingClient
import de.elnovel.mvgfahrplan.webservices.dto.Connections

class LoadTripEarlierLaterConnectionsTask(private val activity: Activity,
                                          private val routingClient: RoutingClient,
                                          private val resultHolder: LoadTripResultHolder,
                                          private val postExecuted: PostExecuted?)
    : AsyncTask<LoadTripEarlierLaterRequestData, Int, AsyncTaskResult<LoadTripResult>>() {

    /**
     * Written on the background thread and read in onPostExecute, so the holder learns whether the
     * new connections extend the list earlier or later.
     */
    private var relatedType: LoadTripEarlierLaterRequestData.RelatedType? = null

    /**
     * The activity must be a BaseFragmentActivity, otherwise this cast throws ClassCastException.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)
    }

    override fun doInBackground(vararg params: LoadTripEarlierLaterRequestData): AsyncTaskResult<LoadTripResult> {
        // Only the first request is used; any further params are ignored.
        val currentRequestData = params[0]
        return try {
            relatedType = if (currentRequestData.isEarlier) {
                LoadTripEarlierLaterRequestData.RelatedType.EARLIER
            } else LoadTripEarlierLaterRequestData.RelatedType.LATER
            // The clone is re-timed, so the caller's request is left as it was; the result below
            // wraps the original request.
            val clonedRequesting = RoutingRequestWrapper.cloneRoutingRequest(
                    currentRequestData.routingRequest)
            val result: Connections
            // Earlier means an arrival-based query at the first trip's arrival time, and later
            // means a departure-based query at the last trip's departure time.
            if (currentRequestData.isEarlier) {
                clonedRequesting.isArrival = true
                clonedRequesting.time = currentRequestData.firstTripArrivalDate
                result = routingClient.routing(clonedRequesting)
            } else {
                clonedRequesting.isArrival = false
                clonedRequesting.time = currentRequestData.lastTripDepartureDate
                result = routingClient.routing(clonedRequesting)
            }
            val connections = result.getConnectionList().map { ConnectionConverter.convert(it) }

            val loadTripResult = LoadTripResult(connections,
                    RoutingRequestWrapper(currentRequestData.routingRequest, false, false))
            AsyncTaskResult<LoadTripResult>(loadTripResult)
        } catch (e: ResponseException) {
            AsyncTaskResult<LoadTripResult>(e)
        }

    }

    override fun onPostExecute(loadTripResultAsyncTaskResult: AsyncTaskResult<LoadTripResult>) {
        super.onPostExecute(loadTripResultAsyncTaskResult)
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        // On error the holder is left unchanged, and the progress indicator has already been
        // hidden above.
        if (loadTripResultAsyncTaskResult.error != null) {
            postExecuted?.onResultHasError()
            return
        }
        resultHolder.updateResult(loadTripResultAsyncTaskResult.result!!,
                relatedType)
        postExecuted?.afterResultHolderUpdated(loadTripResultAsyncTaskResult.result!!)

    }


    companion object {

        var MAX_NUMBER_OF_KEPT_TRIPS = 15
            private set
    }


    /**
     * Both callbacks run on the main thread from onPostExecute, and neither runs if postExecuted
     * is null.
     */
    interface PostExecuted {
        fun afterResultHolderUpdated(loadTripResult: LoadTripResult)

        fun onResultHasError()
    }
}
