/*
 * Requests a transfer of the ticket named by ticketUuid; clientID defaults to null.
 */
package de.elnovel.mobitick.http

data class TicketTransferRequest(
    val clientID: String? = null,
    val ticketUuid: String,
)
