/*
 * Pairs a list of stations with an accompanying hash string.
 */
package de.elnovel.mobitick.http

class StationsWithHashDTO(
    val hash: String, val stations: List<StationDto>
)
