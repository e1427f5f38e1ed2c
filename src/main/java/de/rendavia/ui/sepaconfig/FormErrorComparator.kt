/*
 * Orders FormErrors by field first, with the IBAN field first and null idents last. Ties are
 * broken by error code in descending string order, with null codes last.
 */
package de.rendavia.ui.sepaconfig

import de.rendavia.ui.model.share.form.FormError
import kotlin.comparisons.nullsLast
import kotlin.comparisons.reverseOrder

private val fieldIdentNullsLast = nullsLast(FieldIdentComparator)
private val fieldIdentComparator = Comparator<FormError> { o1, o2 -> fieldIdentNullsLast.compare(o1.fieldIdent, o2.fieldIdent) }

private val errorCodeNullsLast = nullsLast(reverseOrder<String>())

val FormErrorComparator: Comparator<FormError> = fieldIdentComparator.then(Comparator<FormError> { o1, o2 -> errorCodeNullsLast.compare(o1.errorCode, o2.errorCode) })
