/*
 * Command that sets the validity start, sent only when the spec accepts the begin.
 */
package de.elnovel.mobitick.view.product.attributes

class SetValidFrom(val validFrom: Long) : AttributeChangeCommand()
