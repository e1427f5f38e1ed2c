/*
 * Keeps a list of additional ticket events as one JSON string in shared preferences, reading an
 * empty list when the key is absent. Each add or remove reads the whole list, changes a copy and
 * writes the full list back.
 */
package de.elnovel.mobitick.repository

import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.http.AdditionalTicketEventDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val SHARED_PREF_EVENTS = "VALVINOR_EVENTS"

class EventRepository(private val sharedPrefs: SharedPrefs) {

    private val jsonSerializer = Json()

    var events: List<AdditionalTicketEventDto>
        get() = sharedPrefs.getString(SHARED_PREF_EVENTS)?.let {
            jsonSerializer.fromJson(it, object : TypeToken<List<AdditionalTicketEventDto>>() {})
        } ?: listOf()
        set(value) {
            sharedPrefs.apply {
                it.putString(SHARED_PREF_EVENTS, jsonSerializer.toJson(value))
            }
        }

    fun addEvent(add: AdditionalTicketEventDto) {
        events = events.toMutableList().apply { add(add) }
    }

    fun addEvents(add: List<AdditionalTicketEventDto>) {
        events = events.toMutableList().apply { addAll(add) }
    }

    fun removeEvent(ticketUuid: String, eventType: AdditionalEventTypeDto) {
        // Drops every event that matches both the ticket UUID and the event type, so duplicates go
        // together, while the other events keep their order.
        events = events.filterNot { it.ticketUuid == ticketUuid && it.eventType == eventType }
    }

    suspend fun clear() {
        // Runs on the IO dispatcher and removes only the events key.
        withContext(Dispatchers.IO) { sharedPrefs.clear(SHARED_PREF_EVENTS) }
    }
}
