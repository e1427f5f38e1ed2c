/*
 * Builds the whole add-to-cart chain for a client id and cart pair. The main product is added
 * first, then the addon once per strip ticket. The resulting cart is saved, its size reported and
 * the addition tracked, and finally the product config is reloaded, so the chain ends in a
 * ProductConfig rather than a Cart.
 */
package de.elnovel.mobitick.view.product

import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.view.product.configurator.BuyableProduct
import de.elnovel.mobitick.view.product.configurator.ProductConfig
import df.l_2
import gf.f_2

class AddonFlow(
    private val presenter: ProductDetailPresenter,
    private val mainProduct: BuyableProduct,
    private val addonProduct: BuyableProduct?,
    private val stripTicketsToBuy: Int,
) : f_2<Pair<ClientId, Cart>, l_2<out ProductConfig>> {
    override fun apply(it: Pair<ClientId, Cart>): l_2<out ProductConfig> {
        val (clientId, cart) = it
        var flow = presenter.addToCartUseCase.execute(
            cart,
            mainProduct,
            clientId.id,
            false,
        )

        // The addon product is added once per strip ticket to buy
        if (addonProduct != null) for (i in 0 until stripTicketsToBuy) {
            // Example: stripTicketsToBuy 3 adds three AddonAddToCart steps after the main product,
            // four additions in all; 0 or a null addon leaves only the main one.
            flow = flow.w(AddonAddToCart(presenter, addonProduct, clientId))
        }

        // These consumers are attached in this order: save, then report size, then track.
        return flow
            .r(CartSaver(presenter))
            .r(CartSizeReporter(presenter))
            .r(CartTracker(presenter))
            .w(ProductConfigLoader(presenter))
    }
}
