/*
 * POSTs body to url and returns the exchange result typed as Unit.
 */
package de.elnovel.mobitick.http

suspend fun logoutMobitickPost(url: String, body: Any, client: RestClient): Unit {
    val request = HttpRequest.post(url, body)
    return client.exchange(request, LogoutMobitickPostTypeToken())
}
