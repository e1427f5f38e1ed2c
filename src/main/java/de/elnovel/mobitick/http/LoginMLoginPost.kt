/*
 * POSTs body to url and returns the response decoded as AppMLoginResponse.
 */
package de.elnovel.mobitick.http

suspend fun loginMLoginPost(url: String, body: Any, client: RestClient): AppMLoginResponse {
    val request = HttpRequest.post(url, body)
    return client.exchange(request, LoginMLoginPostTypeToken())
}
