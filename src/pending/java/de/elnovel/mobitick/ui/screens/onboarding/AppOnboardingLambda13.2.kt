package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * fillMaxSize makes the constraints given to AppOnboardingLambda12 match the whole available area.
 */
internal val AppOnboardingLambda13: @Composable () -> Unit = {
  BoxWithConstraints(
    modifier = Modifier.fillMaxSize(),
    content = AppOnboardingLambda12
  )
}
