/*
 * Posts a device registration body through the client and decodes the reply, running on the
 * caller's dispatcher rather than switching to IO.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Register the device with the backend. */
suspend fun RestClient.registerDevice(
    url: String,
    body: Any,
): DeviceRegisteredResponse {
    val request = HttpRequest.post(url, body)
    return exchange(request, object : TypeToken<DeviceRegisteredResponse>() {})
}
