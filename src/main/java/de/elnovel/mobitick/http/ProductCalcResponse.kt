/*
 * Carries one price calculation result: the product id, the price in cents and as text, fixed
 * attribute values, a validity spec, and warnings and errors per attribute.
 */
package de.elnovel.mobitick.http

data class ProductCalcResponse(
    var productId: String,
    var priceInCent: Int,
    var priceFormatted: String,
    var fixConfigValues: Map<ProductAttributeDto, String> = emptyMap(),

    val validFromSpec: ValidFromSpecDto,
    val warnings: Map<ProductAttributeDto, List<ProductCalcWarningDto>> = emptyMap(),
    val errors: Map<ProductAttributeDto, List<ProductCalcErrorDto>> = emptyMap()
)
