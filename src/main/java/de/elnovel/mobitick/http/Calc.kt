/*
 * Posts a calculation body to url off the main thread through Dispatchers.IO, and client.exchange
 * parses the reply into a ProductCalcResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Posts a product calculation request.
 */
suspend fun calc(
    client: RestClient,
    url: String,
    body: Any,
): ProductCalcResponse = withContext(Dispatchers.IO) {
    val request = HttpRequest.post(url, body)
    val typeToken = object : TypeToken<ProductCalcResponse>() {}
    client.exchange(request, typeToken)
}
