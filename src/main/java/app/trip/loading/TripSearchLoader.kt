/*
 * Loads one more page of trip connections, earlier or later than an existing search, and merges it
 * into the shared result holder. loadTrips is a suspend function. The network call runs on the
 * caller's dispatcher, while each progress-bar, dialog and callback step is switched to
 * Dispatchers.Main. The chosen direction is stored in mTimeMode and passed to the holder's update.
 * On success the caller receives onTripResult, and on any exception only onComplete.
 */
package app.trip.loading

import android.app.Activity
import app.api.RoutingClient
import app.transit.mapping.convertConnections
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LoadTripResultHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.RoutingRequestWrapper
import dialog.AlertBuilder
import dialog.DialogButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import trip.history.ConnectionSearch
import trip.history.ConnectionSearch.SearchDirection

class TripSearchLoader(
		private val activity : Activity,
		private val connectionApi : RoutingClient,
		private val resultHolder : LoadTripResultHolder,
		private val callback : TripResultCallback?,
) {
	/**
	 * In this class onTripResult is called only after a successful holder update, and onComplete
	 * only from the failure path.
	 */
	interface TripResultCallback {
		fun onTripResult(result : LoadTripResult)
		fun onComplete()
	}

	private var mTimeMode : SearchDirection? = null

	suspend fun loadTrips(requestData : ConnectionSearch) {
		// This cast sits outside the try block, so an activity that is not a BaseFragmentActivity
		// makes loadTrips throw rather than reach onComplete.
		withContext(Dispatchers.Main) { (activity as BaseFragmentActivity).setProgressBarVisible(true) }
		try {
			val direction = if(requestData.isEarlier) SearchDirection.EARLIER else SearchDirection.LATER
			mTimeMode = direction
			val request = RoutingRequestWrapper.cloneRoutingRequest(requestData.routingRequest)
			// Earlier pages are requested as arrivals at the first trip's arrival time, and later
			// pages as departures at the last trip's departure time, so the search pages outward
			// from the trips already shown.
			if(requestData.isEarlier) {
				request.isArrival = true
				request.time = requestData.firstTripArrivalDate
			}
			else {
				request.isArrival = false
				request.time = requestData.lastTripDepartureDate
			}
			val trips = connectionApi.findConnections(request).convertConnections(request)
			// The result wraps requestData.routingRequest, not the adjusted request sent to the
			// API.
			val result = LoadTripResult(trips, RoutingRequestWrapper(requestData.routingRequest, false, false))
			withContext(Dispatchers.Main) {
				(activity as BaseFragmentActivity).setProgressBarVisible(false)
				// Tell the user when the search added no trips
				if(resultHolder.updateResult(result, mTimeMode) == 0) {
					AlertBuilder(activity)
						.showDialog(activity.getString(R.string.noNewTripsMessage), DialogButton.neutral(activity.getString(R.string.dialogButtonLabel)))
				}
				callback?.onTripResult(result)
			}
		} catch(ex : Exception) {
			// On any failure, the progress bar is hidden, onComplete runs and no result is delivered.
			withContext(Dispatchers.Main) {
				(activity as BaseFragmentActivity).setProgressBarVisible(false)
				callback?.onComplete()
			}
		}
	}

	companion object {
		/**
		 * Exposed read-only through limit and not used elsewhere in this class.
		 */
		private const val LIMIT = 15
		val limit : Int get() = LIMIT
	}
}
