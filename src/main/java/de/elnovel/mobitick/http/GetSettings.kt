/*
 * Fetches a SettingsDto by GET to url followed by the query string the client builds from
 * queryParams.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun getSettings(url: String, client: RestClient, queryParams: Map<*, *>): SettingsDto {
    return client.exchange(
        HttpRequest.get("${url}${client.queryString(queryParams)}"),
        object : TypeToken<SettingsDto>() {})
}
