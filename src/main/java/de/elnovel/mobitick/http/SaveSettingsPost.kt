/*
 * Sends the settings body as a POST to url via client, expecting no response value.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/**
 * Save settings
 */
suspend fun saveSettingsPost(
    url: String,
    client: RestClient,
    body: Any
) {
    val request = HttpRequest.post(url, body)

    return client.exchange(request, object : TypeToken<Unit>() {})
}
