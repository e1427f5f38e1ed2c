/*
 * Callback the host implements to learn that onboarding has finished.
 */
package de.elnovel.mobitick.api

interface MobitickOnboardingHandler {
    fun onFinishedMTAppOnboarding()
}
