/*
 * Sorts the available space into a large or small onboarding layout; rememberOnboardingState feeds
 * it a BoxWithConstraints scope's bounds and rebuilds it only when those bounds change.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.BoxWithConstraintsScope

class OnboardingState(
    maxWidth: Dp,
    maxHeight: Dp,
    largeLayoutMinWidth: Dp = 360.dp,
    largeLayoutMinHeight: Dp = 655.dp
) {

    /**
     * Both bounds must be met: 400 by 600 dp gives small, since 600 is below 655.
     */
    val layout = if (maxWidth >= largeLayoutMinWidth && maxHeight >= largeLayoutMinHeight) "large" else "small"

    fun isLargeLayout() = layout == "large"
}

@Composable
fun rememberOnboardingState(scope: BoxWithConstraintsScope): OnboardingState = with(scope) {
    // Recomputed only when the scope's dimensions change
    val layoutState by remember(maxWidth, maxHeight) {
        derivedStateOf { OnboardingState(maxWidth, maxHeight) }
    }
    return layoutState
}
