/*
 * Fetches one station as a StationDto by GET, with the query string built by the client from
 * queryParams.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Find a station by ID.
 */
suspend fun stationById(
    client: RestClient,
    url: String,
    queryParams: Map<*, *>,
): StationDto
{
    // Runs the whole exchange on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        val request = HttpRequest.get(url + client.queryString(queryParams))
        return@withContext client.exchange(request, object : TypeToken<StationDto>() {})
    }
}
