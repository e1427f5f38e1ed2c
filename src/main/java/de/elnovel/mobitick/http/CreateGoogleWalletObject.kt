/*
 * Posts the body and parses the reply as a GoogleWalletResponse, with no withContext, so the
 * exchange runs on the caller's coroutine dispatcher.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Creates a Google Wallet object.
 */
suspend fun createGoogleWalletObject(
    client: RestClient,
    url: String,
    body: Any,
): GoogleWalletResponse {
    val request = HttpRequest.post(url, body)
    val typeToken = object : TypeToken<GoogleWalletResponse>() {}
    return client.exchange(request, typeToken)
}
