/*
 * Bundles the current tickets, their announcements and two flags about untransferred subscription
 * tickets and ticket history.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.TicketAnnouncementDto

data class ActiveTickets(
    val tickets: List<Ticket>,
    val announcements: List<TicketAnnouncementDto>,
    val hasUntransferedAboTickets: Boolean,
    val hasTicketHistory: Boolean
)
