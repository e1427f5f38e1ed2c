/*
 * Holds the product configuration a user has chosen. It starts from a default through
 * fromDefaultConfig, can be replaced wholesale by assign, and after a price calculation takes the
 * returned product id and merges in the fixed attribute values.
 */
package de.elnovel.mobitick.http

data class ProductUsersConfigDto(
    var productGroup: String,
    var productId: String,
    var stripsToConsume: Int = 0,
    var zeitkartenZoneRange: String? = null,
    var config: Map<ProductAttributeDto, String> = LinkedHashMap()
) {
    fun assign(given: ProductUsersConfigDto) {
        productGroup = given.productGroup
        productId = given.productId
        stripsToConsume = given.stripsToConsume
        zeitkartenZoneRange = given.zeitkartenZoneRange
        // This shares the map instance, so both objects see later changes made through
        // updateByCalcResponse.
        config = given.config
    }

    fun updateByCalcResponse(productCalcResponse: ProductCalcResponse) {
        productId = productCalcResponse.productId
        // Fixed values overwrite matching keys, and all other entries stay.
        productCalcResponse.fixConfigValues.forEach { (attribute, value) ->
            (config as MutableMap).put(attribute, value)
        }
    }

    companion object {
        fun fromDefaultConfig(config: ProductDefaultConfigDto): ProductUsersConfigDto {
            // With no strip config, stripsToConsume falls back to 0. toMutableMap gives a new map,
            // so later edits leave the defaults unchanged.
            val stripConfig = config.getStripConfig();
            return ProductUsersConfigDto(
                productGroup = config.productGroup,
                productId = config.productId,
                stripsToConsume = stripConfig?.preselectedStripsToCosume ?: 0,
                zeitkartenZoneRange = config.zeitkartenZoneRange,
                config = config.defaultConfigValues.toMutableMap()
            )
        }
    }
}
