/*
 * Command that lists the calculation errors for one attribute; postConfig sends it after
 * ClearErrors.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductCalcErrorDto

class ShowErrors(val key: ProductAttributeDto, val errors: List<ProductCalcErrorDto>): AttributeChangeCommand()
