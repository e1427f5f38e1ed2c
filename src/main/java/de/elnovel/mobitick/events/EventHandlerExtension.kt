package de.elnovel.mobitick.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import kotlinx.coroutines.launch

/**
 * Emits an [Event] on the event flow.
 *
 * @see Event
 */
suspend fun emitEvent(event: Event) =
    ValviNor.services.eventHandler.emit(event)

/**
 * Emits an [Event] on the event flow.
 *
 * @see Event
 */
fun ViewModel.emitEvent(event: Event) {
    // The emit is cancelled if the ViewModel is cleared before collectors take the event.
    viewModelScope.launch {
        ValviNor.services.eventHandler.emit(event)
    }
}
