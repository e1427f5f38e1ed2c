/*
 * Renders AppOnboardingPage2 in a BoxWithConstraints scope, passing onboarding state remembered
 * for that scope, false, and the no-op AppOnboardingLambda9Click callback.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable

internal val AppOnboardingLambda9: @Composable BoxWithConstraintsScope.() -> Unit = {
  AppOnboardingPage2(
    rememberOnboardingState(this),
    false,
    AppOnboardingLambda9Click
  )
}
