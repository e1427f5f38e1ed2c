/*
 * Sends a POST without a body and reads the reply as DeviceUnRegisterResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun RestClient.unregisterDevicePost(url: String): DeviceUnRegisterResponse =
    exchange<DeviceUnRegisterResponse>(HttpRequest.post(url), object : TypeToken<DeviceUnRegisterResponse>() {})
