/*
 * GETs url plus the client's query string built from queryParams and returns the decoded
 * UsersTicketDto list.
 */
package de.elnovel.mobitick.http

suspend fun historyItemsGet(url: String, client: RestClient, queryParams: Map<String, String?> = emptyMap()): List<UsersTicketDto> {
    val request = HttpRequest.get(url + client.queryString(queryParams))
    return client.exchange(request, HistoryItemsTypeToken())
}
