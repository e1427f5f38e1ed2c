/*
 * Sends a POST that starts barcode generation and returns the server's AsyncBarcodeGenResponse,
 * with the exchange run on the IO dispatcher.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This function starts an asynchronous process of barcode generation.
 */
public suspend fun startAsyncBarcodeGenerationPostObservable(
    client: RestClient,
    url: String, body: Any
): AsyncBarcodeGenResponse
{
    // Moves building and sending the request off the caller's dispatcher onto the IO pool, and the
    // caller suspends until it finishes.
    return withContext(Dispatchers.IO) {
        val request = HttpRequest.post(url, body)

        val t = object : TypeToken<AsyncBarcodeGenResponse>() {}

        return@withContext client.exchange(request, t)
    }
}
