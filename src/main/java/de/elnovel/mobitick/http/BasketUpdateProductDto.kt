/*
 * Plain data for one basket product: ids, cent price, texts, download, ticketing, consumer and
 * credit-account settings.
 */
package de.elnovel.mobitick.http

/**
 * The nullable guthaben fields have no default, so every constructor call must pass them, even as
 * null.
 */
data class BasketUpdateProductDto(
    val productId: String,
    val productGroupId: String,
    val priceInCent: Int,
    val title: String,
    val description: String,
    val category: String,
    val downloadable: Boolean,
    val attributes: List<String> = emptyList(),
    val concreteProductUUID: String,
    val concreteConfig: Map<ProductAttributeDto, String> = emptyMap(),
    val downloadKey: String? = null,
    val streifenanzahl: Int,
    var secureMobileTicketingType: SecureMobileTicketingTypeDto = SecureMobileTicketingTypeDto.NONE,
    var iconClientRef: String,
    var productConsumer: ProductConsumerDto,
    var guthabenKonto: GuthabenKontoDto?,
    var guthabenActionType: GuthabenActionTypeDto?,
)
