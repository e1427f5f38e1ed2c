package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Posts an event [body] to [url] on the caller's dispatcher. */
suspend fun eventAdd(
    client: RestClient,
    url: String,
    body: Any?,
) {
    // Typed as Unit, so no response data reaches the caller; only a failure from exchange would
    // surface.
    client.exchange(HttpRequest.post(url, body), object : TypeToken<Unit>() {})
}
