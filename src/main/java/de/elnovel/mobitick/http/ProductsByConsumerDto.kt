/*
 * Pairs a consumer category with its products, and the list may be null.
 */
package de.elnovel.mobitick.http

class ProductsByConsumerDto(
    val consumer: ProductConsumerDto,
    val products: List<ProductByDefasConfigDto>?
)
