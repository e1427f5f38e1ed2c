/*
 * Holds a list of tickets plus a purchase payload string and works out totals from them. Every
 * modifying method builds and returns a new Cart, so callers must use the returned value. The
 * receiver's own list is never changed. Strip counts can be limited to the tickets whose product
 * belongs to a given GuthabenKontoDto.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.GuthabenKontoDto

class Cart(val tickets: List<Ticket>, val purchasePayload: String) {
    fun copyWithoutTicket(ticket: Ticket, purchasePayload: String) =
        Cart(tickets.filterNot { it.ticketUuid == ticket.ticketUuid }, purchasePayload)

    fun copyWithoutTicket(ticket: Ticket) = Cart(tickets.filterNot { it.ticketUuid == ticket.ticketUuid }, this.purchasePayload)

    fun copyWithPurchasePayload(purchasePayload: String) = Cart(this.tickets, purchasePayload)

    /**
     * Every ticket gets the same current timestamp from ValviNor.now().
     */
    fun copyWithResetCreated() = Cart(
        this.tickets.map {
            // ValviNor.now() is called separately for each ticket inside map.
            it.copy(created = ValviNor.now())
        },
        this.purchasePayload
    )

    fun copyWithTicket(ticket: Ticket, purchasePayload: String) = Cart(this.tickets + listOf(ticket), purchasePayload)

    fun copyWithUpdatedDownloadKey(newDownloadKeys: Map<String, String>) =
        Cart(
            this.tickets.map { ticket ->
                if (ticket.status != TicketStatus.NODOWNLOAD) {
                    // Each ticket that is not NODOWNLOAD needs an entry in the map; a missing
                    // entry makes !! throw a NullPointerException.
                    ticket.copy(downloadKey = newDownloadKeys[ticket.ticketUuid]!!)
                } else {
                    ticket
                }
            },
            this.purchasePayload
        )

    fun isEmpty() = tickets.isEmpty()

    fun size() = tickets.size

    fun stripsToConsume(guthabenKonto: GuthabenKontoDto? = null) =
        this.tickets.filter {
            // With a null account every ticket counts. For example, with strips of 2 and 3 where
            // only the first ticket matches the account, the result is 2.
            if (guthabenKonto != null) {
                it.product.guthabenKonto == guthabenKonto
            } else {
                true
            }
        }.sumOf { it.config.stripsToConsume }

    fun sumNewStripes(guthabenKonto: GuthabenKontoDto? = null) =
        this.tickets.filter {
            if (guthabenKonto != null) {
                it.product.guthabenKonto == guthabenKonto
            } else {
                true
            }
        }.sumOf { it.product.stripsToCreate }

    /**
     * Adds up the prices in cents; an empty cart gives 0.
     */
    fun totalPrice() = tickets.sumOf { ticket -> ticket.product.priceInCent }

    companion object {
        fun empty() = Cart(emptyList(), "")
    }
}
