/*
 * Fetches nearby stations by GET, with the query built from queryParams, as a list.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Get nearby stations.
 */
suspend fun stationNearby(
    url: String,
    client: RestClient,
    queryParams: Map<*, *>,
): List<StationDto> {
    val request = HttpRequest.get(url + client.queryString(queryParams))

    // The anonymous TypeToken subclass keeps the full List<StationDto> type available at runtime
    // despite erasure.
    return client.exchange(request,  object : TypeToken<List<StationDto>>() {})
}
