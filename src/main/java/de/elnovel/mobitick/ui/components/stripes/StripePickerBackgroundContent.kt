/*
 * Composable wrapper that draws the background decorations with the layout state and theme. It
 * reads currentState.value during composition, so a change to that state recomposes the
 * background.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState

private class StripePickerBackgroundContent(
    private val layoutState: StripeCountPickerLayoutState,
    private val theme: StripeCountPickerTheme,
    private val currentState: State<StripeCountState>
) {
    @Composable
    operator fun invoke() {
        StripePickerBackgroundDecorations(
            state = layoutState,
            currentState = currentState.value,
            theme = theme
        )
    }
}
