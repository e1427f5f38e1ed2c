/*
 * Holds the onboarding state as a nullable flow, null until something assigns an Onboarding value.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.lifecycle.ViewModel
import de.elnovel.mobitick.model.Onboarding
import kotlinx.coroutines.flow.MutableStateFlow

class OnboardingViewModel : ViewModel() {
    val onboarding: MutableStateFlow<Onboarding?> = MutableStateFlow(null)
}
