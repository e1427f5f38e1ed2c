/*
 * Gives the StripeCountState held by the State at the moment of each call, so callers read the
 * latest value.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.State
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class SelectedStateSupplier(
    private val stripeState: State<StripeCountState>
) : () -> StripeCountState {
    override fun invoke(): StripeCountState {
        return stripeState.value
    }
}
