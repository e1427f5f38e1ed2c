/*
 * Command that hides a fixed value; toggleValidFrom sends it for VALID_FROM.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto

class HideFixValue(val key: ProductAttributeDto) : AttributeChangeCommand()
