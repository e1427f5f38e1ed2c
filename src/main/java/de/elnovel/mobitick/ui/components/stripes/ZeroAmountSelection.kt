/*
 * Click handler that selects zero stripes. It calls onSelectAmount(0) only when the state at click
 * time allows buying amount 0.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.State
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class ZeroAmountSelection(
    private val onSelectAmount: (Int) -> Unit,
    private val currentState: State<StripeCountState>
) : () -> Unit {
    override fun invoke() {
        val state = currentState.value
        if (state.canPurchaseStripeAmount(0)) {
            onSelectAmount.invoke(0)
        }
    }
}
