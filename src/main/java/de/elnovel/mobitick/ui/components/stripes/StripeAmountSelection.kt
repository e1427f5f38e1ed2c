/*
 * Click handler that reports stripeId as the chosen amount. It does so only if the state read at
 * click time allows buying that amount; otherwise it does nothing.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.State
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class StripeAmountSelection(
    private val stripeId: Int,
    private val onSelectAmount: (Int) -> Unit,
    private val currentState: State<StripeCountState>
) : () -> Unit {
    override fun invoke() {
        val state = currentState.value
        if (state.canPurchaseStripeAmount(stripeId)) {
            onSelectAmount.invoke(stripeId)
        }
    }
}
