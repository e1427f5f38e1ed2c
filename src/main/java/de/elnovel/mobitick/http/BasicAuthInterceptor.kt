/*
 * Adds the same Authorization header, fixed at construction, to each request passing through.
 */
package de.elnovel.mobitick.http

class BasicAuthInterceptor(private val basicAuthHeader: String) : HttpRequestInterceptor {

    override suspend fun <T> intercept(request: HttpRequest<T>): HttpRequest<T> =
        request.withHeader(HttpHeader(name = "Authorization", value = basicAuthHeader))
}
