/*
 * Requests active tickets by GET, appending the client-built query string from queryParams, and
 * returns the decoded TicketActiveResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Returns all active tickets.
 */
suspend fun ticketActive(
    url: String,
    client: RestClient,
    queryParams: Map<*, *>,
): TicketActiveResponse {
    val request = HttpRequest.get(url + client.queryString(queryParams))

    return client.exchange(request, object : TypeToken<TicketActiveResponse>() {})
}
