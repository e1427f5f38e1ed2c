/*
 * Presenter-side contract: a state it writes and a selection callback it installs.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import androidx.lifecycle.MutableLiveData

interface ConsumeStripsView {
    val state: MutableLiveData<StripeCountState>
    var onSelectedStripeAmountListener: ((Int) -> Unit)?

    fun toggleCredit(visible: Boolean)
}
