package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class OnboardingState(
    maxWidth: Dp,
    maxHeight: Dp,
    largeLayoutMinWidth: Dp = 360.dp,
    largeLayoutMinHeight: Dp = 655.dp
) {

    /**
     * Both limits must hold. For example, 400×640 dp is "small" because 640 < 655.
     */
    val layout = if (maxWidth >= largeLayoutMinWidth && maxHeight >= largeLayoutMinHeight) "large" else "small"

    val isLargeLayout = layout == "large"
}
