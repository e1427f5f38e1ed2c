package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable

/**
 * Same setup as AppOnboardingLambda9, but renders AppOnboardingPage3 instead with false.
 */
internal val AppOnboardingLambda15: @Composable BoxWithConstraintsScope.() -> Unit = {
  AppOnboardingPage3(
    rememberOnboardingState(this),
    false,
    AppOnboardingLambda15Click
  )
}
