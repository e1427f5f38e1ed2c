/*
 * Command that locks an attribute to the value fixed by the configuration.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto

class SetFixValue(val key: ProductAttributeDto, val value: String) : AttributeChangeCommand()
