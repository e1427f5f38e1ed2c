/*
 * POSTs body to url and returns the response decoded as PrevalidateResponseDto.
 */
package de.elnovel.mobitick.http

suspend fun preAuthorizePurchasePost(url: String, body: Any, client: RestClient): PrevalidateResponseDto {
    val request = HttpRequest.post(url, body)
    return client.exchange(request, PreAuthorizePurchasePostTypeToken())
}
