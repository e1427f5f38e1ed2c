/*
 * Loads departures for one station off the main thread and then updates the departure screen.
 * doInBackground calls the departure client with the footway minutes and transport flags from the
 * options. It calls the vehicles client only when bike or car sharing info is enabled.
 * onPostExecute converts and sorts the departures, writes them and the lines into the shared
 * DeparturesResultState, and switches between the error text, the no-results group and the list.
 * The progress indicator is turned on in onPreExecute and turned off on both exits of
 * onPostExecute.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures

import android.app.Activity
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.converter.LineConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.DepartureResultListAdapter
import de.elnovel.mvgfahrinfo.muenchen.departures.converter.DepartureConverter
import de.elnovel.mvgfahrinfo.muenchen.departures.converter.VehicleInfoConverter
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.view.DeparturesResultState
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrplan.webservices.client.DepartureClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient
import de.elnovel.mvgfahrplan.webservices.dto.Departures
import de.elnovel.mvgfahrplan.webservices.dto.VehicleDataNearby

import timber.log.Timber

/**
 * When loading the stations and vehicles nearby fails, an excetion is not thrown. Instead
 * the result will be empty.
 */
class LoadDeparturesTask(private val uiState: DeparturesResultState,
                         private val resultListView: ListView,
                         private val loadingErrorTextView: VialogTextView,
                         private val noResultsTextViewGroup: ViewGroup,
                         private val excludedMeansOfTransports: String,
                         private val departureClient: DepartureClient,
                         private val vehiclesClient: VehiclesClient,
                         private val departureOptions: DepartureResultOptions,
                         private val activity: Activity) : AsyncTask<Location, Int, AsyncTaskResult<LoadDeparturesResult>>() {

    /**
     * This view is looked up once at construction, so noResultsTextViewGroup must already contain
     * this child.
     */
    private val noResultsAdditionalInfoView: View = noResultsTextViewGroup.findViewById(R.id.departure_result_no_times_msg_transports_limited)

    /**
     * The activity must be a BaseFragmentActivity, otherwise the cast throws ClassCastException.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)
    }

    public override fun onCancelled() {
        Timber.i("LoadDeparturesTask is cancelled.")
    }

    override fun doInBackground(vararg stations: Location): AsyncTaskResult<LoadDeparturesResult>? {
        // Only a single station is supported, and zero or several locations give a null result.
        if (stations.size == 0 || stations.size > 1) {
            return null
        }

        val station = stations[0]

        var departures: Departures? = null
        var vehicleDataNearby: VehicleDataNearby? = null
        // This stays null unless a departure error is caught, and it decides at the end which
        // result is returned.
        var asyncTaskResult: AsyncTaskResult<LoadDeparturesResult>? = null
        try {
            val options = departureOptions.routingOptions!!
            departures = departureClient.departure(station.id,
                    departureOptions.footwayMinutes, options.isUnderground, options.isSbahn,
                    options.isTram, options.isBus, options.isTrain)

        } catch (e: NumberFormatException) {
            Timber.e(e, "An error occured due to station ID parsing.")
            // The error is kept instead of rethrown, so onPostExecute can show the loading error
            // text.
            asyncTaskResult = AsyncTaskResult(e)
        } catch (e: ResponseException) {
            Timber.e(e, "An error occured while loading departure times.")
            asyncTaskResult = AsyncTaskResult(e)
        }

        // Vehicle data is requested even when the departure call failed. If neither vehicle info
        // is enabled, vehicleDataNearby stays null.
        if (departureOptions.isShowBikeInfo || departureOptions.isShowCarsharingInfo) {
            try {
                vehicleDataNearby = vehiclesClient.availableVehiclesAtLocation(de.elnovel.mvgfahrplan.webservices.dto.Location(station.latitude, station.longitude))
            } catch (e: ResponseException) {
                Timber.e(e, "An error occured while loading bike stations and bikes.")
                // no exception is passed on, departures are still shown without vehicle data
            }
        }

        // Without a caught error the departure call has returned, so departures is taken as
        // non-null. Its departures and servingLines are wrapped together with the possibly null
        // vehicle data.
        return if (asyncTaskResult != null) {
            asyncTaskResult
        } else AsyncTaskResult(LoadDeparturesResult(departures!!.departures, departures.servingLines, vehicleDataNearby))

    }

    override fun onPostExecute(loadDeparturesAsyncTaskResult: AsyncTaskResult<LoadDeparturesResult>) {
        super.onPostExecute(loadDeparturesAsyncTaskResult)

        // On error, every content view except the error text is hidden, uiState is left untouched
        // and the adapter is not notified.
        if (loadDeparturesAsyncTaskResult.hasError()) {
            loadingErrorTextView.visibility = View.VISIBLE
            noResultsTextViewGroup.visibility = View.GONE
            noResultsAdditionalInfoView.visibility = View.GONE
            resultListView.visibility = View.GONE
            (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
            return
        }

        val result = loadDeparturesAsyncTaskResult.result!!

        val departures = ArrayList<de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure>()
        val lines = ArrayList<Line>()

        Timber.d("Es wurden Abfahrtszeiten fuer Station ermittelt. Anzahl: " + result.departureList.size)

        if (!result.departureList.isEmpty()) {

            for (dep in result.departureList) {
                // Cancelled departures are dropped before conversion. For example, of departures
                // at 10:05, 10:02 (cancelled) and 10:01, only two remain.
                if (dep.isCancelled) {
                    continue
                }

                departures.add(DepartureConverter.toModel(dep))
            }

            // Sorting by departureTime puts the example above in the order 10:01, then 10:05.
            if (departures.size > 1) {
                departures.sortBy { it.departureTime }
            }
        }

        if (!result.lines.isEmpty()) {
            for (line in result.lines) {
                lines.add(LineConverter.convert(line))
            }
        }

        // Both lists are replaced before the views are switched and before the adapter is notified
        // at the end.
        uiState.departureList = departures
        uiState.linesList = lines

        // The list is also empty when every returned departure was cancelled, and then any loaded
        // vehicle info is discarded.
        if (uiState.departureList.isEmpty()) {
            uiState.vehicleInfo = null
            loadingErrorTextView.visibility = View.GONE
            noResultsTextViewGroup.visibility = View.VISIBLE
            val routingOptions = departureOptions.routingOptions
            // The extra hint, filled with excludedMeansOfTransports, is shown only when the
            // routing options exclude at least one transport type.
            if (routingOptions != null && routingOptions.excludedOptionsCount() > 0) {
                noResultsAdditionalInfoView.visibility = View.VISIBLE
                val excludedServingsTextView = noResultsAdditionalInfoView.
                        findViewById<TextView>(R.id.excluded_means_of_transport)
                excludedServingsTextView.text = excludedMeansOfTransports
            }

            resultListView.visibility = View.GONE
        } else {
            // Vehicle info is converted only when departures are shown, and its source data may be
            // null.
            uiState.vehicleInfo = VehicleInfoConverter.toModel(result.vehicleDataNearby)
            loadingErrorTextView.visibility = View.GONE
            noResultsTextViewGroup.visibility = View.GONE
            resultListView.visibility = View.VISIBLE
        }

        (resultListView.adapter as DepartureResultListAdapter).notifyDataSetChanged()
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
    }
}
