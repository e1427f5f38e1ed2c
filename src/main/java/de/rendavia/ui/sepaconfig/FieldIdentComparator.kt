/*
 * Puts FIELD_IBAN before every other FieldIdent. Any two non-IBAN fields compare equal, so a
 * stable sort keeps their existing order.
 */
package de.rendavia.ui.sepaconfig

import de.rendavia.core.model.form.ident.FieldIdent

object FieldIdentComparator : Comparator<FieldIdent> {
    override fun compare(o1: FieldIdent, o2: FieldIdent) : Int = when {
        o1 == o2 -> 0
        o1 == SepaConfigurationContract.SepaConfigurationView.FIELD_IBAN -> -1
        o2 == SepaConfigurationContract.SepaConfigurationView.FIELD_IBAN -> 1
        else -> 0
    }
}
