/*
 * Cart callback that sends an add-to-cart analytics event for the presenter's current product
 * group.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.anayltics.eventProductAddToCart
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.model.Cart
import io.reactivex.rxjava3.functions.Consumer

class CartTracker(private val presenter: ProductDetailPresenter) : Consumer<Cart> {
    override fun accept(cart: Cart) {
        // The product group is read on each call, and when none is set the cart passes without any
        // event.
        presenter.productGroup?.let {
            tracking().eventProductAddToCart(it.id)
        }
    }
}
