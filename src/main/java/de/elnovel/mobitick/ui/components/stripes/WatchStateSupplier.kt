/*
 * Reads the held State anew on every call and returns its current StripeCountState instead of a
 * snapshot.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.State
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class WatchStateSupplier(
    private val stripeState: State<StripeCountState>
) : () -> StripeCountState {
    override fun invoke(): StripeCountState {
        return stripeState.value
    }
}
