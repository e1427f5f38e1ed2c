/*
 * Searches stations with a GET whose query string the client builds from queryParams, returning
 * the matches as StationDto objects.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Search stations.
 */
suspend fun stationSearch(
    url: String,
    client: RestClient,
    queryParams: Map<*, *>,
): List<StationDto> {
    val request = HttpRequest.get(url + client.queryString(queryParams))

    return client.exchange(request, object : TypeToken<List<StationDto>>() {})
}
