/*
 * POSTs body to url and returns the response decoded as InfoDto.
 */
package de.elnovel.mobitick.http

suspend fun infoPost(url: String, body: Any, client: RestClient): InfoDto {
    val request = HttpRequest.post(url, body)
    return client.exchange(request, InfoPostTypeToken())
}
