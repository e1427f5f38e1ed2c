package de.elnovel.mobitick.ui.screens.onboarding

import androidx.lifecycle.i0_2
import de.elnovel.mobitick.model.Onboarding
import ge.l0_2
import ge.v_2

class OnboardingViewModel : i0_2() {
    /**
     * Holds null until an onboarding value is set.
     */
    val onboarding: v_2<Onboarding?> = l0_2.a(null)
}
