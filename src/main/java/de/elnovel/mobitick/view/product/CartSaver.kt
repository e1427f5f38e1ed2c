/*
 * Cart callback that passes each received cart, unchanged, to the presenter's save use case.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import io.reactivex.rxjava3.functions.Consumer

class CartSaver(private val presenter: ProductDetailPresenter) : Consumer<Cart> {
    override fun accept(cart: Cart) {
        presenter.saveCartUseCase.save(cart)
    }
}
