/*
 * Feeds the consumer view its choices and sends the user's pick to the attribute bus. On attach it
 * passes the config's valid consumers and the preselected one. When no consumer is preselected it
 * falls back to the first valid consumer, or to null if that list is empty. set publishes the
 * chosen consumer's name under the ticket-consumer attribute.
 */
package de.elnovel.mobitick.view.product.attributes.productconsumer

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute

class ProductConsumerPresenter(private val view: ProductConsumerView,
                               private val productDefaultConfigDto: ProductDefaultConfigDto,
                               private val attributeBus: AttributeBus) : BasePresenter() {

    override fun onAttached() {
        super.onAttached()

        productDefaultConfigDto.let { productDefaultConfigDto: ProductDefaultConfigDto ->
            with(productDefaultConfigDto) {
                view.setConsumers(validProductConsumer, productConsumer
                        ?: validProductConsumer.firstOrNull())
            }
        }
    }

    fun set(ticketConsumer: String) {
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.TICKET_CONSUMER, ticketConsumer))
    }
}
