/*
 * Debounces station loading for the map: each call cancels any pending or running load and
 * schedules a new one 300 ms later on the main looper. That load runs on an IO coroutine, asks
 * NearbyStationsUseCase for up to MAX_ITEMS stations, and sets the result on the fragment on the
 * main thread.
 */
package de.elnovel.mobitick.integration

import android.os.Handler
import android.os.Looper
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.usecase.NearbyStationsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Maximum items to be returned and depicted in the map.
 */
private const val MAX_ITEMS = 300

class MobitickMapPresenter(private val fragment: MobitickMapFragment) {

    private val nearbyStationsUseCase = NearbyStationsUseCase()
    private val debounceHandler = Handler(Looper.getMainLooper())
    private var debounceWorker: Runnable = Runnable {}
    private var loadJob: Job? = null


    fun loadStations(geoPosition: GeoPosition) {
        // Removing the old runnable means only the last call within 300 ms runs; cancelling the
        // job stops an earlier query from overwriting newer results.
        debounceHandler.removeCallbacks(debounceWorker)
        loadJob?.cancel()

        debounceWorker = Runnable {
            loadJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val result = nearbyStationsUseCase.execute(geoPosition, MAX_ITEMS)
                    // The markers and the station details are views, so they are set on the main thread.
                    if (isActive) withContext(Dispatchers.Main) { fragment.stations = result }
                } catch (e: Exception) {
                    // Cancellation also lands here, but isActive is false, so a superseded load
                    // never clears the map.
                    if (isActive) withContext(Dispatchers.Main) { fragment.stations = emptyList() }
                }
            }
        }
        debounceHandler.postDelayed(debounceWorker, 300)
    }
}
