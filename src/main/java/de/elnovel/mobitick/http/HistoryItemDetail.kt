/*
 * Fetches one UsersTicketDto by GET in the caller's context, unlike historyItem, which switches to
 * IO.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun historyItemDetail(url: String, client: RestClient, queryParams: Map<*, *>): UsersTicketDto {
    return client.exchange(
        HttpRequest.get("${url}${client.queryString(queryParams)}"),
        object : TypeToken<UsersTicketDto>() {})
}
