/*
 * Exposes the read-only shared flow on which emitted events are collected.
 */
package de.elnovel.mobitick.events

import kotlinx.coroutines.flow.SharedFlow

interface EventStream {
    val events: SharedFlow<Event>
}
