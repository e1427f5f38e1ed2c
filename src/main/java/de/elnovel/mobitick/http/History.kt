/*
 * Fetches a List of UsersTicketDto by GET on the IO dispatcher.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun history(client: RestClient, url: String, queryParams: Map<*, *>): List<UsersTicketDto> {
    // withContext suspends until the exchange finishes, so this holds the list itself, not a
    // Deferred.
    val deferredHistory = withContext(Dispatchers.IO) {
        client.exchange(
            HttpRequest.get("${url}${client.queryString(queryParams)}"),
            object : TypeToken<List<UsersTicketDto>>() {})
    }

    return deferredHistory
}
