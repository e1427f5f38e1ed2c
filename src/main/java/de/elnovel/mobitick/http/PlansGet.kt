/*
 * GETs url plus the client's query string built from queryParams and returns the decoded PlanDto
 * list.
 */
package de.elnovel.mobitick.http

suspend fun plansGet(url: String, client: RestClient, queryParams: Map<String, String?> = emptyMap()): List<PlanDto> {
    val request = HttpRequest.get(url + client.queryString(queryParams))
    return client.exchange(request, PlansGetTypeToken())
}
