/*
 * Sealed singletons naming each onboarding flow, so a when needs no else.
 */
package de.elnovel.mobitick.model

sealed class Onboarding {
    data object App: Onboarding()
    data object Vre23: Onboarding()
}
