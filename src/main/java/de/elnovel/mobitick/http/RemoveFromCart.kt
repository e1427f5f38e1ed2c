/*
 * Posts a cart removal body on the IO dispatcher and decodes the reply as a BasketUpdateResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Remove a cart item. */
suspend fun RestClient.removeFromCart(
    url: String,
    body: Any,
): BasketUpdateResponse =
    withContext(Dispatchers.IO) {
        val request = HttpRequest.post(url, body)
        // The anonymous subclass keeps the generic type available for decoding.
        exchange(request, object : TypeToken<BasketUpdateResponse>() {})
    }
