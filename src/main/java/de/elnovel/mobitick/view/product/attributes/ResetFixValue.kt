/*
 * Restores an attribute that is no longer fixed, carrying the user's or the default value.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto

class ResetFixValue(val key: ProductAttributeDto, val value: String) : AttributeChangeCommand()
