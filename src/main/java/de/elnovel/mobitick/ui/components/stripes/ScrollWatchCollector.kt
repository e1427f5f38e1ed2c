/*
 * Handles each scroll sample for the stripe picker. It maps the scroll offset to an amount and
 * stores it in the layout state. While the user drags, it gives a haptic tick when that amount
 * changes. After the drag ends, it snaps the scroll to the amount once and reports the amount if
 * it differs from the stripe state. The shared invalidatePositionAfterScrolling flag ties drag and
 * snap together: a drag sets it and a snap clears it.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState
import kotlinx.coroutines.flow.FlowCollector

private class ScrollWatchCollector(
    private val layoutState: StripeCountPickerLayoutState,
    private val hapticFeedback: HapticFeedback,
    private val scrollState: ScrollState,
    private val stripeState: State<StripeCountState>,
    private val onSelectAmount: (Int) -> Unit,
    private val invalidatePositionAfterScrolling: MutableState<Boolean>,
    private val animateScroll: MutableState<Boolean>
) : FlowCollector<ScrollWatchResult> {
    override suspend fun emit(value: ScrollWatchResult) {
        try {
            val state = value.state
            val scrollValue = value.scrollValue
            val isDragging = value.isDragging

            val itemIndexAfterScrolling = layoutState.currentSelectedItemIndex.value
            // The index is -1 when no item lies at this offset; the selection then falls back to
            // the state's selected amount.
            val currentSelectedItemIndex = layoutState.findItemAt(scrollValue)?.index ?: -1
            val selectedAmount = if (currentSelectedItemIndex != -1) {
                state.nextStripeAmount(currentSelectedItemIndex)
            } else {
                state.selected
            }

            layoutState.currentSelectedItemIndex.value = selectedAmount

            if (isDragging) {
                invalidatePositionAfterScrolling.value = true
                // The tick fires only on a change, e.g. a stored 2 and a new 3 vibrates, but 3 and
                // 3 stays silent.
                if (itemIndexAfterScrolling != selectedAmount) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }

            // Samples during a drag, and non-drag samples with no pending drag, stop here, so a
            // snap runs only once per finished drag.
            if (!invalidatePositionAfterScrolling.value || isDragging) {
                return
            }

            // The flag is cleared before scrolling, so later non-drag samples return early until
            // the next drag sets it again.
            invalidatePositionAfterScrolling.value = false

            val shouldAnimateScroll = animateScroll.value
            scrollState.scrollToItem(
                layoutState,
                selectedAmount,
                shouldAnimateScroll
            )

            val currentStripeState = stripeState.value
            // Report only a real change, so snapping back onto the already selected amount
            // triggers no callback.
            if (currentStripeState == null || selectedAmount != currentStripeState.selected) {
                onSelectAmount.invoke(selectedAmount)
            }
        } catch (e: Exception) {
            // Failures while snapping to the selected item are ignored
        }
    }
}
