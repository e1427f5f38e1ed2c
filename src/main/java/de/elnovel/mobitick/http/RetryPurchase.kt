/*
 * Resends a purchase body on the IO dispatcher, building and decoding it exactly like purchase.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Retry a purchase; mirrors [purchase]. */
suspend fun RestClient.retryPurchase(
    url: String,
    body: Any,
): PurchaseResponse =
    withContext(Dispatchers.IO) {
        val request = HttpRequest.post(url, body)
        // The anonymous TypeToken subclass carries the PurchaseResponse type through to exchange.
        exchange(request, object : TypeToken<PurchaseResponse>() {})
    }
