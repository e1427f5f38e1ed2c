/*
 * GETs url plus the client's query string and returns a single decoded ProductBundleDto, not a
 * list.
 */
package de.elnovel.mobitick.http

suspend fun productCategoriesGet(url: String, client: RestClient, queryParams: Map<String, String?> = emptyMap()): ProductBundleDto {
    val request = HttpRequest.get(url + client.queryString(queryParams))
    return client.exchange(request, ProductCategoriesGetTypeToken())
}
