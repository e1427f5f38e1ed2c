/*
 * POSTs body to url and returns the response decoded as AppSessionResponse.
 */
package de.elnovel.mobitick.http

suspend fun loginMobitickPost(url: String, body: Any, client: RestClient): AppSessionResponse {
    val request = HttpRequest.post(url, body)
    return client.exchange(request, LoginMobitickPostTypeToken())
}
