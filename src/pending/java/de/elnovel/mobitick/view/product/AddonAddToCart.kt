/*
 * Chain step that adds the fixed addon product once to the cart it receives, for the client's id,
 * through the presenter's add-to-cart use case. AddonFlow creates one per strip ticket, so each
 * step works on the cart left by the one before.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.view.product.configurator.BuyableProduct
import df.l_2
import gf.f_2

class AddonAddToCart(
    private val presenter: ProductDetailPresenter,
    private val addonProduct: BuyableProduct,
    private val clientId: ClientId,
) : f_2<Cart, l_2<out Cart>> {
    override fun apply(it: Cart): l_2<out Cart> {
        return presenter.addToCartUseCase.execute(
            it,
            addonProduct,
            clientId.id,
            false,
        )
    }
}
