package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * fillMaxSize makes the constraints given to AppOnboardingLambda15 match the whole available area.
 */
internal val AppOnboardingLambda16: @Composable () -> Unit = {
  BoxWithConstraints(
    modifier = Modifier.fillMaxSize(),
    content = AppOnboardingLambda15
  )
}
