/*
 * Sends one GET request off the main thread and parses the reply into a ProductsByDefasConfigDto.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the DeFAS products on the IO dispatcher. */
suspend fun getDefasTickets(
    client: RestClient,
    url: String,
    queryParams: Map<String, String>,
): ProductsByDefasConfigDto = withContext(Dispatchers.IO) {
    // The anonymous TypeToken subclass carries the result type for parsing.
    client.exchange(HttpRequest.get(url + client.queryString(queryParams)),
        object : TypeToken<ProductsByDefasConfigDto>() {})
}
