package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Wraps AppOnboardingLambda10 in a Surface, giving it Surface's background and content colour.
 */
internal val AppOnboardingLambda11: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda10)
}
