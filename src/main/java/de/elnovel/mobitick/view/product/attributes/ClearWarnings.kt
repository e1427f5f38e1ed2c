/*
 * Stateless command, sent before the new ShowWarnings, that removes shown warnings.
 */
package de.elnovel.mobitick.view.product.attributes

object ClearWarnings: AttributeChangeCommand()
