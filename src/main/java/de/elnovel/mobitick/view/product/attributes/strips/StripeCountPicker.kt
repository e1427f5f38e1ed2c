/*
 * Contract for a stripe picker: shared selection state plus a callback for user picks.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import androidx.lifecycle.MutableLiveData

interface StripeCountPicker {
    val state: MutableLiveData<StripeCountState>
    var onSelectedStripeAmountListener: ((Int) -> Unit)?
}
