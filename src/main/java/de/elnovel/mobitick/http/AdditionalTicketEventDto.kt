/*
 * Carries one ticket event: its type, string value and Long timestamp, with a ticket UUID that may
 * be null.
 */
package de.elnovel.mobitick.http

data class AdditionalTicketEventDto(
    val ticketUuid: String? = null,
    val eventType: AdditionalEventTypeDto,
    val eventValue: String,
    val timestamp: Long
)
