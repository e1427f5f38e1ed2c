/*
 * Groups several AdditionalTicketEventDto values into one list; as a data class, it compares by
 * content.
 */
package de.elnovel.mobitick.http

data class AdditionalTicketEventsDto(
    val events: List<AdditionalTicketEventDto>
)
