/*
 * Packs a stripe state, scroll offset and drag flag into one ScrollWatchResult, exposed as a
 * suspending three-argument function.
 */
package de.elnovel.mobitick.ui.components.stripes

import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class ScrollWatchResultFactory : suspend (StripeCountState, Int, Boolean) -> ScrollWatchResult {
    override suspend fun invoke(
        state: StripeCountState,
        scrollValue: Int,
        isDragging: Boolean
    ): ScrollWatchResult {
        return ScrollWatchResult(
            state,
            scrollValue,
            isDragging
        )
    }
}
