package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import gf.e_2

/**
 * Overwrites the in-buy list with this cart's ticket UUIDs; an empty cart gives an empty list.
 */
internal class DirectBuyTicketCollector(val presenter: ProductDetailPresenter) : e_2<Cart> {
    override fun accept(it: Cart) {
        presenter.ticketUuidsCurrentInBuy = it.tickets.map { it.ticketUuid }
    }
}
