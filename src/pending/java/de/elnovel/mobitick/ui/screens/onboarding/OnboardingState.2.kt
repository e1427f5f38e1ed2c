package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import c0.d_2

/**
 * Reading the delegate unwraps the State, so callers receive a plain OnboardingState.
 */
@Composable
fun d_2.rememberOnboardingState(): OnboardingState {
    // Recomputed only when the scope's dimensions change
    val layoutState by remember(b(), e()) {
        derivedStateOf { OnboardingState(b(), e()) }
    }
    return layoutState
}
