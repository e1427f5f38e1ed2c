/*
 * Sends one GET request off the main thread and parses the reply as an AdDto.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the ad configuration on the IO dispatcher. */
suspend fun getAds(
    client: RestClient,
    url: String,
    queryParams: Map<String, String>,
): AdDto = withContext(Dispatchers.IO) {
    // The client's query string is concatenated directly onto url.
    client.exchange(HttpRequest.get(url + client.queryString(queryParams)),
        object : TypeToken<AdDto>() {})
}
