/*
 * Scrolls the picker to each emitted amount. It animates only when animateScroll is set, and any
 * exception is swallowed.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class SelectedAmountScroller(
    private val scrollState: ScrollState,
    private val layoutState: StripeCountPickerLayoutState,
    private val animateScroll: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        try {
            val shouldAnimateScroll = animateScroll.value
            val didScroll = scrollState.scrollToItem(
                layoutState,
                value,
                shouldAnimateScroll
            )
            // Once a scroll reports that it happened, animateScroll is turned on, so all later
            // emissions animate.
            if (didScroll) animateScroll.value = true
        } catch (e: Exception) {
            // Scrolling failures are ignored
        }
    }
}
