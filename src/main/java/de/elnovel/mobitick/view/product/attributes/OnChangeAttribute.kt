/*
 * Notification of a changed attribute value; the bus's cascade handling ignores it.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto

class OnChangeAttribute(val key: ProductAttributeDto, val value: String): AttributeChangeNotification()
