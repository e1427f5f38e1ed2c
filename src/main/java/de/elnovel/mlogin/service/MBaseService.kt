/*
 * Builds URLs and auth headers for the REST services, which each pass in their own basicAuth and
 * token.
 */
package de.elnovel.mlogin.service

import de.elnovel.mlogin.commons.MToken

abstract class MBaseService(private val host: String) {

    internal fun makeServiceUrl(url: String): String {
        return "${host}/${url}"
    }

    internal fun makeAccessHeaders(basicAuth: String, token: MToken): MutableMap<String, String> {
        // With a non-empty basicAuth, Basic goes into Authorization and the bearer token moves to
        // X-OAuth-Authorization. Otherwise the bearer token is the only header.
        return if (basicAuth.isNotEmpty()) {
            mutableMapOf("Authorization" to "Basic $basicAuth", "X-OAuth-Authorization" to "Bearer ${token.accessToken}")
        } else {
            mutableMapOf("Authorization" to "Bearer ${token.accessToken}")
        }
    }

    internal fun makeAccessHeadersWithJSONRequest(basicAuth: String, token: MToken): MutableMap<String, String> {
        val headers = makeAccessHeaders(basicAuth, token)
        headers["Content-Type"] = "application/json"
        return headers
    }
}
