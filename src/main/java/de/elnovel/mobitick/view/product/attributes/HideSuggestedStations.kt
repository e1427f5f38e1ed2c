/*
 * Stateless command, posted when both a predefined and a default station exist.
 */
package de.elnovel.mobitick.view.product.attributes

object HideSuggestedStations: AttributeChangeCommand()
