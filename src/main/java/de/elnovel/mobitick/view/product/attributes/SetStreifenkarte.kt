/*
 * Strip card state: credits, allowed strip counts, preselected count, and a consumer that is null
 * when unparsable.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductConsumerDto

class SetStreifenkarte(val credits: Long, val allowedStripsToConsume: List<Int>, val preselectedStripsToConsume: Int, val productConsumer: ProductConsumerDto?): AttributeChangeCommand()
