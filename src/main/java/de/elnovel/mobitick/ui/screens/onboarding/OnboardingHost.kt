/*
 * Renders a full-screen onboarding surface while the shared flow holds a value, choosing the App
 * or Vre23 screen by subtype.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.ui.MTTheme
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun OnboardingHost(onboardingFlow: MutableStateFlow<Onboarding?>) {
    val onboarding by onboardingFlow.collectAsState()
    // Setting the flow to null makes the let below skip, so the surface disappears.
    val onDismiss = { onboardingFlow.value = null }

    val content: @Composable () -> Unit = {
        when (onboarding) {
            is Onboarding.App -> AppOnboarding(onDismiss)
            is Onboarding.Vre23 -> Vre23Onboarding(onDismiss)
            else -> Unit
        }
    }

    // Any non-null subtype other than App or Vre23 still shows an empty full-screen surface.
    onboarding?.let {
        Surface(
            modifier = Modifier.fillMaxSize(),
            contentColor = MTTheme.colors.textOnboarding
        ) {
            content()
        }
    }
}
