package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Outermost layer: Surface, then full-size BoxWithConstraints, then AppOnboardingPage3 via
 * AppOnboardingLambda15.
 */
internal val AppOnboardingLambda17: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda16)
}
