/*
 * Implements HttpRequestInterceptor by returning the request with three extra headers; the app and
 * device strings are fixed at construction, while the client time is read anew on every call.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.common.asUtcTimestampInMs
import java.util.Date

/** Adds the `mt-client-time-utc-in-ms`, `mt-os-version` and `mt-app-version` header lines */
class MTHeadersHttpRequestInterceptor(
        private val userApp: String,
        private val userDevice: String
) : HttpRequestInterceptor {
    override suspend fun <T> intercept(request: HttpRequest<T>): HttpRequest<T> {
        // The withHeader calls are chained, each one acting on the result of the previous.
        return request
                .withHeader(HttpHeader("mt-app-version", userApp))
                .withHeader(HttpHeader("mt-os-version", userDevice))
                .withHeader(HttpHeader("mt-client-time-utc-in-ms", Date().asUtcTimestampInMs().toString()))
    }
}
