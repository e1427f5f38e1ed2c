/*
 * Finds stations near a GPS position and looks up single stations by id. execute prefers the
 * stations held by StationRepository, ranking them by distance in memory. It falls back to the
 * backend's nearby query only when the repository is empty. Stations returned by the backend are
 * stored in a process-wide cache, which getStationById checks before calling the backend.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.repository.StationRepository
import io.reactivex.rxjava3.core.Observable

class NearbyStationsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val stationRepository: StationRepository = StationRepository(ValviNor.services.mobitickSharedPrefs)
) {

    companion object {
        /**
         * Stations at or beyond this distance are dropped by nearbyLocal, since the filter is a
         * strict less-than.
         */
        private const val NEARBY_MAX_DISTANCE_IN_METERS = 3000

        /**
         * Lives in the companion object, so every instance shares this map for the life of the
         * process; only nearbyBackend adds entries.
         */
        private val stationCache = mutableMapOf<String, StationDto>()
    }

    /**
     * Returns the backend's list unchanged, with no local distance filter or sorting, and caches
     * each station that has a non-null id.
     */
    private suspend fun nearbyBackend(gpsPosition: GeoPosition, limit: Int): List<StationDto> {
        val stationJsons = backendService.stationNearby(
            latitude = gpsPosition.latitude,
            longitude = gpsPosition.longitude,
            limit = limit
        )
        stationJsons.forEach { station ->
            station.id?.let { stationCache[it] = station }
        }
        return stationJsons
    }

    private fun nearbyLocal(
        stations: List<StationDto>,
        gpsPosition: GeoPosition,
        limit: Int
    ): List<StationDto> =
        stations
            .map { stationJson ->
                val distance: Double =
                    if (stationJson.latitude != null && stationJson.longitude != null) {
                        // The result is converted to a Double so it can be stored in the copied
                        // station's distance field.
                        gpsPosition.distanceBetween(
                            GeoPosition(
                                latitude = stationJson.latitude!!,
                                longitude = stationJson.longitude!!
                            )
                        ).toDouble()
                    } else {
                        // A station without coordinates gets the maximum distance, so the filter
                        // below always removes it.
                        Double.MAX_VALUE
                    }
                stationJson.copy(distance = distance)
            }
            .filter { (it.distance ?: Double.MAX_VALUE) < NEARBY_MAX_DISTANCE_IN_METERS }
            .sortedBy { it.distance }
            .take(limit)

    suspend fun execute(gpsPosition: GeoPosition, limit: Int): List<StationDto> {
        // An empty repository is the only condition that routes the request to the backend.
        val stations: List<StationDto> = stationRepository.getStations()
        return if (stations.isEmpty()) {
            nearbyBackend(gpsPosition, limit)
        } else {
            nearbyLocal(stations, gpsPosition, limit)
        }
    }

    /**
     * Only stations cached by an earlier backend nearby query are served locally; any other id
     * goes to the backend.
     */
    fun getStationById(id: String): Observable<StationDto> =
        stationCache[id]?.let { Observable.just(it) } ?: backendService.stationById(id)
}
