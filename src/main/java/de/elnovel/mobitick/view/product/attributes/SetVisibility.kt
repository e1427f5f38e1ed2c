/*
 * Shows or hides the widget of one attribute key, following the visible flag.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ProductAttributeDto

class SetVisibility(val key: ProductAttributeDto, val visible: Boolean) : AttributeChangeCommand()
