/*
 * Fetches a List of GuthabenDto by GET; the anonymous TypeToken keeps the element type for Gson.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun guthaben(url: String, client: RestClient, queryParams: Map<*, *>): List<GuthabenDto> {
    return client.exchange(
        HttpRequest.get("${url}${client.queryString(queryParams)}"),
        object : TypeToken<List<GuthabenDto>>() {})
}
