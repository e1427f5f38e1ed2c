package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable

/**
 * Needs a BoxWithConstraintsScope receiver, which rememberOnboardingState(this) takes from the
 * enclosing box.
 */
internal val AppOnboardingLambda12: @Composable BoxWithConstraintsScope.() -> Unit = {
  AppOnboardingPage2(
    rememberOnboardingState(this),
    true,
    AppOnboardingLambda12Click
  )
}
