/*
 * Command that marks one attribute with a single RestError; postConfigError forwards it unchanged.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.ProductAttributeDto

class ShowError(val key: ProductAttributeDto, val error: RestError): AttributeChangeCommand()
