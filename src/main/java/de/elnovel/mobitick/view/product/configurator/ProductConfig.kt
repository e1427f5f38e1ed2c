/*
 * Holds one snapshot of a product's configuration: the defaults, the user's choices, the
 * calculation results and the direct-buy and cart options built from them. Its product ids are
 * read through the cart config.
 */
package de.elnovel.mobitick.view.product.configurator

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductCalcErrorDto
import de.elnovel.mobitick.http.ProductCalcWarningDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.http.ValidFromSpecDto

class ProductConfig(
    val defaultConfig: ProductDefaultConfigDto,
    val userConfig: ProductUsersConfigDto,
    val fixAttributeValues: Map<ProductAttributeDto, String> = mapOf(),
    val validFromSpec: ValidFromSpecDto,
    val warnings: Map<ProductAttributeDto, List<ProductCalcWarningDto>> = mapOf(),
    val errors: Map<ProductAttributeDto, List<ProductCalcErrorDto>> = mapOf(),
    val directBuyConfig: DirectBuyConfig,
    val cartConfig: CartConfig
) {
    /**
     * True when the defaults name a default station.
     */
    fun hasDefaultStation(): Boolean {
        return defaultConfig.defaultStation != null
    }

    /**
     * Taken from the cart's main product; the default configurator builds it from the same user
     * config as the direct-buy product.
     */
    val mainProductId: String?
        get() = cartConfig.mainProduct.productUsersConfig.productId

    /**
     * Null when the cart has no addon, which is always the case for carts built by
     * DefaultProductConfigurator.
     */
    val addonProductId: String?
        get() = cartConfig.addonProduct?.productUsersConfig?.productId

}
