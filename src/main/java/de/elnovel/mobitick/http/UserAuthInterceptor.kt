/*
 * Adds the current session's auth token as a swm_authorization header when the session is
 * authenticated, and otherwise returns the request unchanged.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.api.auth.MobitickAuthService

class UserAuthInterceptor(
    private val authService: MobitickAuthService
) : HttpRequestInterceptor {

    override suspend fun <T> intercept(request: HttpRequest<T>): HttpRequest<T> {
        val session = authService.getSession()
        return if (session.isAuthenticated)
            request.withHeader(HttpHeader("swm_authorization", session.authToken))
        else
            request
    }

}
