package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Request a receipt. Bodyless POST with no response body. */
suspend fun RestClient.requestReceipt(url: String) {
    val request = HttpRequest.post<Unit>(url)
    // With the Unit token the caller gets no value back; only completion matters.
    exchange(request, object : TypeToken<Unit>() {})
}
