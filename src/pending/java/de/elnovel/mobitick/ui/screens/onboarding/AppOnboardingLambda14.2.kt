package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * Surface around the full-size box from AppOnboardingLambda13, giving it Surface's colours.
 */
internal val AppOnboardingLambda14: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda13)
}
