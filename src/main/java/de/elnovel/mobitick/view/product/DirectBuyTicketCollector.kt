/*
 * Cart callback that replaces the presenter's ticketUuidsCurrentInBuy with the ticket UUIDs of
 * each cart, in ticket order; an empty cart gives an empty list.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import io.reactivex.rxjava3.functions.Consumer

internal class DirectBuyTicketCollector(val presenter: ProductDetailPresenter) : Consumer<Cart> {
    override fun accept(cart: Cart) {
        presenter.ticketUuidsCurrentInBuy = cart.tickets.map { it.ticketUuid }
    }
}
