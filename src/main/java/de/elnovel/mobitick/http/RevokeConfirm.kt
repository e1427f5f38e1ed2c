package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Confirm revocation. No response body is expected. */
suspend fun RestClient.revokeConfirm(
    url: String,
    body: Any,
) {
    val request = HttpRequest.post(url, body)
    // With the Unit token no value is returned, matching the empty response.
    exchange(request, object : TypeToken<Unit>() {})
}
