/*
 * Fetches a single UsersTicketDto by GET on the IO dispatcher; client comes before url, as in
 * history.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun historyItem(client: RestClient, url: String, queryParams: Map<*, *>): UsersTicketDto {
    // Holds the decoded item once withContext resumes; nothing here is deferred.
    val deferredHistories = withContext(Dispatchers.IO) {
        client.exchange(
            HttpRequest.get("${url}${client.queryString(queryParams)}"),
            object : TypeToken<UsersTicketDto>() {})
    }

    return deferredHistories
}
