package de.elnovel.mobitick.events

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.view.MobitickNavDestination

/**
 * Events that can be emitted from the mobile ticketing SDK.
 */
sealed interface Event {
    /**
     * Dismiss a modal.
     */
    class DismissModal : Event

    /**
     * Show a [message].
     */
    class Show(val message: AppMessage) : Event

    /**
     * Open a specific onboarding specified in [onboarding].
     */
    class OpenOnboarding(val onboarding: Onboarding) : Event

    /**
     * Navigate to a specific [destination].
     */
    class GoTo(val destination: MobitickNavDestination) : Event

    /**
     * Show a modal with custom composable [content].
     */
    class ShowComposeModal(val content: @Composable () -> Unit) : Event

    /**
     * Open a specified url.
     */
    class OpenUrl(val url: String) : Event
}
