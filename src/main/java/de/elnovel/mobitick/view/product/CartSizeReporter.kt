/*
 * Cart callback that reports only the cart's size() to the presenter's integrator through
 * onCartUpdate.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import io.reactivex.rxjava3.functions.Consumer

class CartSizeReporter(private val presenter: ProductDetailPresenter) : Consumer<Cart> {
    override fun accept(cart: Cart) {
        presenter.integrator.onCartUpdate(cart.size())
    }
}
