/*
 * Stateless command, sent before the new ShowErrors, that removes all shown errors.
 */
package de.elnovel.mobitick.view.product.attributes

object ClearErrors: AttributeChangeCommand()
