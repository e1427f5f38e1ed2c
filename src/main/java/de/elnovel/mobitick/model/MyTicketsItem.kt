/*
 * Models every entry the my-tickets list can show as one sealed type, so a when over it covers
 * tickets, credit, announcements and loading or error placeholders.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.TicketAnnouncementDto

sealed class MyTicketsItem {
    class TicketItem(val ticket: Ticket) : MyTicketsItem() {
        /**
         * These getters delegate to the wrapped ticket on each read rather than caching a value.
         */
        val isExpired
            get()= ticket.isExpired()
        val isValidInFuture
            get()= ticket.isValidInFuture()
        val isValidNow
            get() = ticket.isValidNow()
        fun remainingValidityInSeconds() = ticket.remainingValidityInSeconds()
    }

    class GuthabenItem(
        val streifen: Int,
        val konto: GuthabenKontoDto): MyTicketsItem()

    class TicketAnnouncementItem(val ticketAnnouncement: TicketAnnouncementDto): MyTicketsItem()
    object TicketErrorItem: MyTicketsItem()

    object AboLoadingItem: MyTicketsItem()
    object AboErrorItem: MyTicketsItem()
}
