/*
 * Emits the picker's buttons in order: a zero-amount button first, then one button per amount from
 * 1 to maxAmount, each reporting its amount through onSelectAmount when clicked. All buttons read
 * the same selection index and current state, so a change to either recomposes them together.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

internal class StripeCountPickerContent(
    private val theme: StripeCountPickerTheme,
    private val layoutState: StripeCountPickerLayoutState,
    private val onSelectAmount: (Int) -> Unit,
    private val maxAmount: Int,
    private val currentState: State<StripeCountState>,
) {

    @Composable
    operator fun invoke() {
        NothingToValidateYet(
            state = currentState.value,
            theme = theme,
            currentSelectedItemIndex = layoutState.currentSelectedItemIndex.intValue,
            onClick = remember(onSelectAmount) {
                { onSelectAmount(0) }
            }
        )
        // With maxAmount 3 this adds buttons 1, 2 and 3; zero or less adds none.
        repeat(maxAmount) { index ->
            val finalIndex = index + 1
            StripeItem(
                text = finalIndex.toString(),
                amount = finalIndex,
                state = currentState.value,
                theme = theme,
                currentSelectedItemIndex = layoutState.currentSelectedItemIndex.intValue,
                onClick = remember(finalIndex, onSelectAmount) {
                    { onSelectAmount(finalIndex) }
                }
            )
        }

    }
}

@Composable
fun StripeCountPickerItems(
    layoutState: StripeCountPickerLayoutState,
    theme: StripeCountPickerTheme,
    currentState: State<StripeCountState>,
    onSelectAmount: (Int) -> Unit,
    maxAmount: Int,
) {
    // Builds a fresh, stateless content object on each call and invokes it at once.
    StripeCountPickerContent(theme, layoutState, onSelectAmount, maxAmount, currentState)()
}
