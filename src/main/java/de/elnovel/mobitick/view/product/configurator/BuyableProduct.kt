/*
 * Pairs a product's user configuration with its icon reference and price in cents.
 */
package de.elnovel.mobitick.view.product.configurator

import de.elnovel.mobitick.http.ProductUsersConfigDto

class BuyableProduct(
    val productUsersConfig: ProductUsersConfigDto,
    val productIcon: String,
    val price: Int
)
