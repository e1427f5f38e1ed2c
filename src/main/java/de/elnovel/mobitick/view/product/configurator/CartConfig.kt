/*
 * Describes a cart addition: main product, optional addon and strip-ticket count.
 */
package de.elnovel.mobitick.view.product.configurator

class CartConfig(
    val isAddToCartEnabled: Boolean,
    val mainProduct: BuyableProduct,
    val addonProduct: BuyableProduct? = null,
    val stripTicketsToBuy: Int = 0
)
