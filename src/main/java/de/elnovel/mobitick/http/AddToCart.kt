/*
 * Posts the body to a cart URL on the IO dispatcher and returns the reply parsed as a
 * BasketUpdateResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Adds an item to the cart.
 */
suspend fun addToCart(
    client: RestClient,
    url: String,
    body: Any,
): BasketUpdateResponse = withContext(Dispatchers.IO) {
    val request = HttpRequest.post(url, body)
    // The anonymous subclass keeps the generic type available to Gson at runtime.
    val typeToken = object : TypeToken<BasketUpdateResponse>() {}
    client.exchange(request, typeToken)
}
