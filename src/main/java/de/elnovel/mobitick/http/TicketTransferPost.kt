/*
 * Posts the body to the URL and has exchange read the reply as TicketTransferResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun RestClient.ticketTransferPost(url: String, body: Any?): TicketTransferResponse =
    exchange<TicketTransferResponse>(HttpRequest.post(url = url, body = body), object : TypeToken<TicketTransferResponse>() {})
