/*
 * Data class, so equality compares all five fields, including parts and uniqueId.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

data class Connection(
    val parts: List<ConnectionPart>,
    val ticketingInformation: TicketingInformation,
    val distance: Double,
    val bannerHash: String,
    val uniqueId: Long,
)
