/*
 * Subscription states, of which only GENERATED and ANNOUNCED_ABO_TICKET count as required for
 * onboarding.
 */
package de.elnovel.mobitick.model

enum class AboState {
    ERROR,
    LOADING,
    NONE,
    ACTIVE,
    GENERATED,
    ANNOUNCED_ABO_TICKET
}

val AboState.isRequirementForOnboarding: Boolean
    get() {
        return setOf(AboState.ANNOUNCED_ABO_TICKET, AboState.GENERATED).contains(this)
    }
