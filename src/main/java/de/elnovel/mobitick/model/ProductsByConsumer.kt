/*
 * Wraps a consumer together with its products for the model layer.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.ProductByDefasConfigDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductsByConsumerDto

class ProductsByConsumer (val consumer: ProductConsumerDto, val products: List<ProductByDefasConfigDto>?)

/**
 * Copies both fields as they are, so a null product list stays null.
 */
fun ProductsByConsumerDto.toModel(): ProductsByConsumer {
    return ProductsByConsumer(
        consumer = consumer,
        products = products
    )
}
