/*
 * Fetches a List of UsersTicketDto by GET in the caller's context; url comes before client, unlike
 * history.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun historyItems(url: String, client: RestClient, queryParams: Map<*, *>): List<UsersTicketDto> {
    return client.exchange(
        HttpRequest.get("${url}${client.queryString(queryParams)}"),
        object : TypeToken<List<UsersTicketDto>>() {})
}
