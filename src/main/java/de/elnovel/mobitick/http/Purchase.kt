package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** POSTs the purchase body on the IO dispatcher and reads a [PurchaseResponse]. */
suspend fun RestClient.purchase(
    url: String,
    body: Any,
): PurchaseResponse =
    withContext(Dispatchers.IO) {
        val request = HttpRequest.post(url, body)
        // The anonymous subclass keeps the PurchaseResponse type argument at runtime, which
        // erasure would drop.
        exchange(request, object : TypeToken<PurchaseResponse>() {})
    }
