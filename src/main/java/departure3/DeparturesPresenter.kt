/*
 * Loads the departure board for one station and shows it in an Android list. loadDepartures first
 * builds a transport-type filter from the routing options. It then fetches departures,
 * out-of-order info and vehicle availability one after another, and switches to the main thread
 * only to render. A failed departure request ends the load with the error view shown, while a
 * failure in either of the other calls only leaves that value null. renderDepartures keeps the
 * non-cancelled departures, stores them and their distinct lines in the shared DepartureBoard,
 * switches between the list and the no-results views, and refreshes the banner and the adapter.
 */
package departure3

import app.departures.DepartureListAdapter
import departure.DepartureMapper
import departure.VehicleInfoMapper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.Coordinate
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityRequest
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityResponse
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

import java.lang.ref.WeakReference

import app.api.DepartureClient
import app.banner.BannerController
import app.prefs.AppPreferences
import app.resourceids.ResourceIdsSetA
import app.stationapi.StationClient
import app.transit.DepartureBoard
import app.vehicle.VehicleApi
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Views and the activity are held weakly, so each UI update reads them through get() and skips any
 * that are already gone. uiState is filled by renderDepartures before the adapter is notified.
 */
class DeparturesPresenter(
        private val uiState: DepartureBoard,
        private val resultListViewRef: WeakReference<ListView>,
        private val loadingErrorTextViewRef: WeakReference<VialogTextView>,
        private val noResultsTextViewGroupRef: WeakReference<ViewGroup>,
        private val bannerViewHandler: BannerController,
        private val excludedMeansOfTransports: String,
        private val departureClient: DepartureClient,
        private val vehiclesClient: VehicleApi,
        private val mvgZoomClient: StationClient,
        private val departureOptions: DepartureResultOptions,
        private val activityRef: WeakReference<Activity>
) {

    /**
     * Used only when the departure request fails. It shows the loading-error text, hides the
     * no-results group, its button and the list, and turns the activity's progress bar off.
     */
    private fun showLoading() {
        loadingErrorTextViewRef.get()?.visibility = View.VISIBLE
        noResultsTextViewGroupRef.get()?.visibility = View.GONE
        noResultsTextViewGroupRef.get()?.findViewById<View>(ResourceIdsSetA.noResultsButton)
                ?.visibility = View.GONE
        resultListViewRef.get()?.visibility = View.GONE
        // A cleared reference casts to null, but a live activity that is not a
        // BaseFragmentActivity would throw ClassCastException.
        val activity = activityRef.get() as BaseFragmentActivity?
        activity?.setProgressBarVisible(false)
    }

    /**
     * Touches views, so it must run on the main thread; loadDepartures calls it inside
     * withContext(Dispatchers.Main).
     */
    private fun renderDepartures(loadDeparturesResult: DepartureLoadResult, outOfOrderInfo: OutOfOrderInfo?) {
        val departures: MutableList<Departure> = ArrayList()
        // LinkedHashSet drops duplicate lines, as judged by Line's equals, and keeps the remaining
        // lines in the order of their first departure.
        val lines: MutableSet<Line> = LinkedHashSet()
        Timber.d("Es wurden Abfahrtszeiten fuer Station ermittelt. Anzahl: %s", loadDeparturesResult.departures.size)
        if (loadDeparturesResult.departures.isNotEmpty()) {
            for (dto in loadDeparturesResult.departures) {
                // Cancelled departures go into neither the list nor the line set, so a station
                // whose departures are all cancelled takes the empty branch below.
                if (!dto.cancelled) {
                    val entry = DepartureMapper.toDeparture(dto)
                    departures.add(entry)
                    // A plain let, not ?.let, so this block runs for every mapped entry.
                    entry.transportType.product().let { transportTypeProduct ->
                        val line = Line(transportTypeProduct, "", dto.label, dto.network)
                        if (!lines.contains(line)) {
                            lines.add(line)
                        }
                    }
                }
            }
        }
        // The board state is replaced completely on each render, before the views switch, so the
        // adapter sees the new lists when it is notified below.
        uiState.departures = departures
        uiState.lines = lines.toList()
        uiState.outOfOrderInfo = outOfOrderInfo
        if (departures.isEmpty()) {
            uiState.vehicleInfo = null
            loadingErrorTextViewRef.get()?.visibility = View.GONE
            noResultsTextViewGroupRef.get()?.visibility = View.VISIBLE
            // Show the excluded means of transport only while filters are active
            val routingOptions = departureOptions.routingOptions
            // Only when at least one transport type is excluded is the no-results button shown,
            // carrying the excludedMeansOfTransports text given to the constructor.
            if (routingOptions != null
                && routingOptions.excludedOptionsCount() > 0
            ) {
                val noResultsButton = noResultsTextViewGroupRef.get()?.findViewById<View>(ResourceIdsSetA.noResultsButton)
                if (noResultsButton != null) {
                    noResultsButton.visibility = View.VISIBLE
                    noResultsButton.findViewById<TextView>(ResourceIdsSetA.excludedTransportsText)?.text = excludedMeansOfTransports
                }
            }
            resultListViewRef.get()?.visibility = View.GONE
        } else {
            // Only the first availability entry is used. toVehicleInfo is called even with null,
            // which happens when the response is missing or its list is empty.
            uiState.vehicleInfo = loadDeparturesResult.vehicleAvailability
                    ?.vehicleAvailability?.firstOrNull()
                    .let { VehicleInfoMapper.toVehicleInfo(it) }
            loadingErrorTextViewRef.get()?.visibility = View.GONE
            noResultsTextViewGroupRef.get()?.visibility = View.GONE
            resultListViewRef.get()?.visibility = View.VISIBLE
        }

        // The banner gets the filtered list, which may be empty.
        bannerViewHandler.showDepartureBanner(departures)

        val adapter = resultListViewRef.get()?.adapter as DepartureListAdapter?
        if (adapter != null) {
            // If one departure has stop positions, set compact stop icon mode for list rendering
            val compactStopIcons = departures.any { (it.stopPositionNumber ?: 0) > 0 }
            adapter.setCompactStopIcons(compactStopIcons)
            adapter.notifyDataSetChanged()
        }

        val activity = activityRef.get() as BaseFragmentActivity?
        activity?.setProgressBarVisible(false)
    }

     /**
      * Runs the three requests in sequence on the caller's dispatcher. Only the final render, or
      * the error display, switches to Dispatchers.Main.
      */
     suspend fun loadDepartures(station: Location) {
        // Stays empty when routingOptions is null or no flag is set, and that empty list is passed
        // to fetchDepartures unchanged.
        val transportTypes = LinkedHashSet<TransportType>()

        departureOptions.routingOptions?.also { routingOptions ->
            if (routingOptions.isBoat) {
                transportTypes.add(TransportType.SCHIFF)
            }
            // The bus flag adds two types. Insertion order follows these checks, so selecting bus
            // and tram gives the names [BUS, REGIONAL_BUS, TRAM].
            if (routingOptions.isBus) {
                transportTypes.add(TransportType.BUS)
                transportTypes.add(TransportType.REGIONAL_BUS)
            }
            if (routingOptions.isCallTaxi) {
                transportTypes.add(TransportType.RUFTAXI)
            }
            if (routingOptions.isSbahn) {
                transportTypes.add(TransportType.SBAHN)
            }
            if (routingOptions.isTrain) {
                transportTypes.add(TransportType.BAHN)
            }
            if (routingOptions.isUnderground) {
                transportTypes.add(TransportType.UBAHN)
            }
            if (routingOptions.isTram) {
                transportTypes.add(TransportType.TRAM)
            }
        }

        // If the activity is already gone, nothing is fetched or rendered. Otherwise it also
        // serves as the context for reading preferences.
        val context = activityRef.get() ?: return

        val departureList: List<de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Departure> = try {
            // A null station id throws here, inside the try, and is handled the same way as a
            // failed request.
            val stationId = station.id!!
            val language = AppPreferences.getLanguageOptions(context).languageSafe.name
            val responses = departureClient.fetchDepartures(
                    stationId,
                    transportTypes.map { it.name },
                    30,
                    departureOptions.footwayMinutes ?: 0,
                    language
            )
            responses
        } catch (e: Exception) {
            Timber.e(e, "An error occurred while loading departure times.")
            withContext(Dispatchers.Main) {
                showLoading()
            }

            return
        }
        // Out-of-order data is optional. Any exception is logged and the render receives null for
        // it.
        val outOfOrderInfo = try {
            mvgZoomClient.fetchOutOfOrder(station.divaId)
                    .apply {
                        hasZoomData = hasZoomData
                        hasOutOfOrderElevator = hasOutOfOrderElevator
                        hasOutOfOrderEscalator = hasOutOfOrderEscalator
                    }
        } catch (e: Exception) {
            Timber.e(e, "An error occurred while loading mvgzoom data.")
            null
        }

        // The flag is set to true right before the check, so every load that reaches this point
        // requests vehicle availability.
        departureOptions.isShowBikeInfo = true
        val vehicleAvailability: VehicleAvailabilityResponse? =
                if (departureOptions.isShowBikeInfo
                        || departureOptions.isShowCarsharingInfo
                ) {
                    try {
                        vehiclesClient.fetchVehicleAvailability(
                                VehicleAvailabilityRequest(
                                        listOf(Coordinate(station.latitude, station.longitude)),
                                        200)
                        )
                    } catch (e: Exception) {
                        Timber.e(e,
                                "An error occurred while loading bike stations and bikes.")
                        // The failure goes to Crashlytics only when the preference allows it.
                        // Either way the load continues with null availability.
                        if (AppPreferences.isFabricEnabled(context.applicationContext)) {
                            FirebaseCrashlytics.getInstance()
                                    .recordException(RuntimeException(
                                            "An error occurred while loading bike stations and bikes.",
                                            e))
                        }
                        null
                    }
                } else {
                    null
                }

        // Back on the main thread, the departures are copied with toList() into the result that is
        // passed to renderDepartures.
        withContext(Dispatchers.Main) {
            renderDepartures(DepartureLoadResult(departureList.toList(), vehicleAvailability), outOfOrderInfo)
        }
    }
}
