package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import gf.e_2

/**
 * Persists the cart as it stands after all products were added.
 */
class CartSaver(private val presenter: ProductDetailPresenter) : e_2<Cart> {
    override fun accept(it: Cart) {
        presenter.saveCartUseCase.save(it)
    }
}
