/*
 * Describes a payment method for display: its method key, an optional config action, a title
 * resource, an icon ident and agreements. The secondary constructors take agreements as varargs
 * and fill omitted values with defaults (null configAction, titleRes 0, empty iconIdent), and each
 * delegates down to the primary constructor.
 */
package de.rendavia.ui.model.payment

import androidx.annotation.StringRes
import de.rendavia.core.payment.base.PaymentConstants

data class PaymentMethod(
    val method: String,
    val configAction: String?,
    @StringRes val titleRes: Int,
    val iconIdent: String,
    val agreements: List<Agreement>
) {
    fun internalMethod(target: String) = PaymentConstants.internalMethod(method, target)

    /**
     * Returns a changed copy and leaves the receiver as it was.
     */
    fun withTitleRes(@StringRes titleRes:Int) = copy(titleRes = titleRes)

    constructor(
        method: String,
        configAction: String?,
        @StringRes titleRes: Int,
        iconIdent: String,
        vararg agreements: Agreement
    ) : this(method, configAction, titleRes, iconIdent, agreements.toList())

    constructor(
        method: String,
        configAction: String?,
        @StringRes titleRes: Int,
        vararg agreements: Agreement
    ) : this(method, configAction, titleRes, iconIdent = "", agreements.toList())

    constructor(
        method: String,
        configAction: String?,
        vararg agreements: Agreement
    ) : this(method, configAction, titleRes = 0, iconIdent = "", agreements.toList())

    /**
     * Goes through the three-argument vararg constructor, so titleRes ends up as 0 and iconIdent
     * as empty.
     */
    constructor(
        method: String,
        vararg agreements: Agreement
    ) : this(method, configAction = null, *agreements)
}
