/*
 * Fetches a product's default configuration with a GET on the IO dispatcher and returns it as a
 * ProductDefaultConfigDto.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Fetches the default configuration for a product.
 */
suspend fun defaultConfig(
    client: RestClient,
    url: String,
    queryParams: Map<String, Any>?,
): ProductDefaultConfigDto = withContext(Dispatchers.IO) {
    // client.queryString builds a suffix from the nullable map, which is appended to url with no
    // separator added here.
    val request = HttpRequest.get(url + client.queryString(queryParams))
    val typeToken = object : TypeToken<ProductDefaultConfigDto>() {}
    client.exchange(request, typeToken)
}
