/*
 * Fetches all stations with a GET whose query string the client builds from queryParams, decoded
 * into a StationsWithHashDTO.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Get all stations
 */
suspend fun stationAll(
    url: String,
    client: RestClient,
    queryParams: Map<*, *>,
): StationsWithHashDTO {
    val request = HttpRequest.get(url + client.queryString(queryParams))

    return client.exchange(request, object : TypeToken<StationsWithHashDTO>() {})
}
