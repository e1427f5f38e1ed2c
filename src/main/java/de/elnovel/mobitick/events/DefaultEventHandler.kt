/*
 * Pairs the emitting and observing sides on one shared flow, so each event passed to emit reaches
 * every collector currently subscribed to events.
 */
package de.elnovel.mobitick.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class DefaultEventHandler : EventHandler, EventStream {

    /**
     * Default settings give no replay or buffer, so emit suspends until every subscriber takes the
     * event, and events sent with no subscriber are lost.
     */
    private val eventFlow = MutableSharedFlow<Event>()

    override suspend fun emit(event: Event) {
        eventFlow.emit(event)
    }

    override val events: SharedFlow<Event>
        get() = eventFlow.asSharedFlow()
}
