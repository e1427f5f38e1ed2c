/*
 * Sealed set of row kinds for the my-tickets list, so a when over them can be exhaustive. The
 * object rows carry no data, while the class rows wrap the ticket, announcement or credit values
 * their holders display.
 */
package de.elnovel.mobitick.view.home.mytickets

import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.TicketAnnouncementDto
import de.elnovel.mobitick.model.Ticket

sealed class MyTicketsItem {

    object AboLoadingItem : MyTicketsItem()
    object AboErrorItem : MyTicketsItem()
    object TicketErrorItem : MyTicketsItem()
    class TicketAnnouncementItem(
        val ticketAnnouncement: TicketAnnouncementDto,
    ) : MyTicketsItem()

    /**
     * These properties read through to the ticket on every access and are not cached when the item
     * is built.
     */
    class TicketItem(val ticket: Ticket) : MyTicketsItem() {
        val isExpired: Boolean
            get() = ticket.isExpired()

        val isValidNow: Boolean
            get() = ticket.isValidNow

        val isValidInFuture: Boolean
            get() = ticket.isValidInFuture

        fun remainingValidityInSeconds(): Long = ticket.remainingValidityInSeconds()
    }

    /**
     * streifen is the displayed count and also feeds the image lookup. konto selects the label,
     * the image and the consumer type reported on tap.
     */
    class GuthabenItem(
        val streifen: Int,
        val konto: GuthabenKontoDto
    ) : MyTicketsItem()

}
