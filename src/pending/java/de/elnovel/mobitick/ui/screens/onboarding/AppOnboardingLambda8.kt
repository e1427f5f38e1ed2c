/*
 * Composable that places the AppOnboardingLambda7 content inside a Material Surface with default
 * parameters.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal val AppOnboardingLambda8: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda7)
}
