package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import gf.e_2

/**
 * Hands the new number of cart entries to the integrator.
 */
class CartSizeReporter(private val presenter: ProductDetailPresenter) : e_2<Cart> {
    override fun accept(it: Cart) {
        presenter.integrator.onCartUpdate(it.size())
    }
}
