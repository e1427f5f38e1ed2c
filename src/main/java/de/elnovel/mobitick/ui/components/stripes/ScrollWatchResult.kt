/*
 * Bundles a StripeCountState with an integer scroll value and a dragging flag, all read-only and
 * fixed at construction.
 */
package de.elnovel.mobitick.ui.components.stripes

import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

class ScrollWatchResult(state: StripeCountState, scrollValue: Int, isDragging: Boolean) {
    val state: StripeCountState
    val scrollValue: Int
    val isDragging: Boolean

    init {
        this.state = state
        this.scrollValue = scrollValue
        this.isDragging = isDragging
    }
}
