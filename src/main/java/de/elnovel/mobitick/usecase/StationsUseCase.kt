/*
 * Searches transit stations, preferring a locally stored station list and asking the backend only
 * when that list is empty. It also keeps a most-recent-first history of selected stations. update
 * downloads the full list only when the stored hash differs from the given one, then drops history
 * entries whose ids are no longer in the list. A local search filters by name, place and aliases,
 * ranks the matches with the inner comparator, keeps at most SEARCH_LIMIT of them and attaches
 * distances when a position is given.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.http.StationProductDto
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.repository.StationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val ERROR_DISTANCE = 10000.0

private const val STREET_REPLACEMENT_TARGET = "straße"

private val STREET_REPLACEMENT_TERMS = arrayOf("strasse", "strasze", "strass", "strasz", "str.")

private const val SEARCH_LIMIT = 20

class StationsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val stationRepository: StationRepository =
        StationRepository(ValviNor.services.mobitickSharedPrefs),
) {

    private fun cleanupHistory() {
        // Keeps only history entries whose id still exists in the stored station list, in their
        // existing order.
        stationRepository.setHistory(stationRepository.getStations().associateBy { it.id }.let { stationsById ->
            stationRepository.getHistory().filter { stationsById.containsKey(it.id) }
        })
    }

    private suspend fun searchBackend(q: String, geoPosition: GeoPosition? = null): List<StationDto> {
        return withContext(Dispatchers.IO) {
            backendService.stationSearch(
                q = q,
                latitude = geoPosition?.latitude,
                longitude = geoPosition?.longitude
            )
        }
    }

    private fun searchLocal(
        stations: List<StationDto>,
        rawQuery: String,
        geoPosition: GeoPosition? = null
    ): List<StationDto> {
        // Splits on whitespace or commas, keeps at most five terms, lowercases them and rewrites
        // any term ending in a listed suffix, so "Haupt Str." yields the terms "haupt" and
        // "straße".
        val queryTerms = rawQuery
            .split(Regex("""\s|,"""))
            .take(5)
            .map { q -> q.lowercase() }
            .map { q ->
                STREET_REPLACEMENT_TERMS
                    .filter { q.endsWith(it) }
                    .fold(q) { acc, postfix ->
                        acc.replace(postfix, STREET_REPLACEMENT_TARGET)
                    }
            }
        val query = rawQuery.lowercase()

        val sortedResults = stations
            .filter {
                // A station matches when the whole lowercased query occurs in its name, place or
                // aliases, or when every term occurs in at least one of those fields; different
                // terms may match different fields.
                it.name.lowercase().contains(query) ||
                        it.place?.lowercase()?.contains(query) ?: false ||
                        it.aliases?.lowercase()?.contains(query) ?: false ||
                        queryTerms.isEmpty() ||
                        queryTerms.all { q ->
                            it.name.lowercase().contains(q) ||
                                    it.place?.lowercase()?.contains(q) ?: false ||
                                    it.aliases?.lowercase()?.contains(q) ?: false
                        }
            }
            .sortedWith(StationSearchResultComparator(query))
            .take(SEARCH_LIMIT)

        if (geoPosition != null) {
            // Distances are added after ranking and limiting, so they never change the order or
            // which stations are returned.
            return sortedResults
                .map { station ->
                    station.copy(
                        distance = if (station.latitude != null && station.longitude != null) {
                            GeoPosition(
                                latitude = station.latitude!!,
                                longitude = station.longitude!!
                            ).distanceBetween(geoPosition).toDouble()
                        } else {
                            // A station missing either coordinate gets this fixed distance instead
                            // of a computed one.
                            ERROR_DISTANCE
                        }
                    )
                }
        }

        return sortedResults
    }

    suspend fun search(q: String, gpsPosition: GeoPosition?): List<StationDto> {
        val stations = stationRepository.getStations()
        // An empty local list means no stations have been stored yet, so the raw query and
        // position go to the backend search instead.
        return if (stations.isEmpty()) {
            searchBackend(q, gpsPosition)
        } else {
            searchLocal(stations, q, gpsPosition)
        }
    }

    fun selected(station: StationDto) {
        // Removing any entry with the same id before prepending keeps each id once, with the
        // latest selection first; the history is not capped here.
        val oldHistory = stationRepository.getHistory().filter { it.id != station.id }
        stationRepository.setHistory(listOf(station) + oldHistory)
    }

    suspend fun update(hash: String) {
        return withContext(Dispatchers.IO) {
            // Downloads only when the stored hash differs from the given one; the new hash is
            // saved after the stations are saved.
            if (stationRepository.getHash() != hash) {
                backendService.stationAll().let { result ->
                    stationRepository.setStations(result.stations)
                    stationRepository.setHash(result.hash)

                    cleanupHistory()
                }
            }
        }
    }

    /**
     * Places an exact case-insensitive name match before a non-exact one, then sorts by higher
     * weight first. Equal weights compare as 0, and the stable sortedWith keeps their input order.
     */
    inner class StationSearchResultComparator(private val query: String) :
        Comparator<StationDto> {
        override fun compare(first: StationDto, second: StationDto): Int {
            val weight1 = weight(first)
            val weight2 = weight(second)

            if (first.name.lowercase() == query && second.name.lowercase() != query) {
                return -1
            }

            if (first.name.lowercase() != query && second.name.lowercase() == query) {
                return 1
            }

            if (weight1 == weight2) {
                return 0
            }

            if (weight1 > weight2) {
                return -1
            }

            return 1
        }

        private fun weight(station: StationDto): Int {
            var weight = 0

            val hasUbahn = station.hasProduct(StationProductDto.UBAHN)
            val hasTram = station.hasProduct(StationProductDto.TRAM)
            val hasSbahn = station.hasProduct(StationProductDto.SBAHN)
            val hasBus = station.hasProduct(StationProductDto.BUS)
            val hasBahn = station.hasProduct(StationProductDto.BAHN)

            val sumOfAllMobilityOptions = listOf(hasUbahn, hasTram, hasSbahn, hasBus, hasBahn)
                .map { if (it) 1 else 0 }
                .sum()

            // Each product adds 10000, while the per-product bonuses add up to at most 1113. A
            // station with more products therefore always ranks higher. For example, U-Bahn plus
            // bus gives 21002, which beats the single-product maximum of 11000.
            weight += 10000 * sumOfAllMobilityOptions

            weight += 1000 * (if (hasUbahn) 1 else 0)
            weight += 100 * (if (hasTram) 1 else 0)
            weight += 10 * (if (hasSbahn) 1 else 0)
            weight += 2 * (if (hasBus) 1 else 0)
            weight += 1 * (if (hasBahn) 1 else 0)

            return weight
        }

    }
}
