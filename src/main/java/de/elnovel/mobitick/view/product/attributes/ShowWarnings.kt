/*
 * Carries a product attribute key and the calculation warnings raised for it as an
 * attribute-change command.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductCalcWarningDto

class ShowWarnings(val key: ProductAttributeDto, val warnings: List<ProductCalcWarningDto>) : AttributeChangeCommand()
