/*
 * Declares the suspending call through which code pushes an Event to its observers.
 */
package de.elnovel.mobitick.events

interface EventHandler {
    suspend fun emit(event: Event)
}
