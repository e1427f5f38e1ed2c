/*
 * Receives the consumer options and the one to show as selected, which may be null.
 */
package de.elnovel.mobitick.view.product.attributes.productconsumer

import de.elnovel.mobitick.http.ProductConsumerDto

interface ProductConsumerView {

    fun setConsumers(consumers: List<ProductConsumerDto>, selected: ProductConsumerDto?)
}
