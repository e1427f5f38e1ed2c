/*
 * Collects extra ticket events locally and delivers them to the backend. add stores an event
 * stamped with the current time, and associateWithTickets later binds unbound events to ticket
 * UUIDs. syncWithBackend sends only bound events, so association must happen before a sync can
 * deliver anything. sync hands the work to EventWorker instead of sending directly.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.http.AdditionalTicketEventDto
import de.elnovel.mobitick.http.AdditionalTicketEventsDto
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.repository.EventRepository
import de.elnovel.mobitick.worker.EventWorker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventUseCase(
    private val backendServiceProvider: () -> BackendService = { ValviNor.services.backendService },
    private val eventRepository: EventRepository =
        ValviNor.services.mobitickSharedPrefs.run { EventRepository(this) },
    private val nowUseCase: NowUseCase =
        NowUseCase(ValviNor.services.settingsRepository),

    ) {

    fun add(eventType: AdditionalEventTypeDto, eventValue: String) {
        eventRepository.addEvent(
            AdditionalTicketEventDto(
                eventType = eventType,
                eventValue = eventValue,
                timestamp = nowUseCase.now()
            )
        )
    }

    fun associateWithTickets(ticketUuids: List<String>) {
        with(eventRepository) {
            // An event without a ticket is copied once per given UUID: one unbound event and two
            // UUIDs yield two bound events. Already bound events stay unchanged, and so does every
            // event when the list is empty, so nothing is lost.
            events = events.flatMap { event ->
                if (event.ticketUuid != null || ticketUuids.isEmpty()) {
                    listOf(event)
                } else {
                    ticketUuids.map { ticketUuid ->
                        event.copy(ticketUuid = ticketUuid)
                    }
                }
            }
        }
    }

    suspend fun clear() {
        eventRepository.clear()
    }

    fun sync(context: Context) {
        EventWorker.run(context)
    }

    /**
     * Synchronizes events with the backend.
     * - If there are no events or none of them have a ticketUuid, no call to the backend will be made.
     * - If backend communication is successful, the successfully sent events are deleted.
     */
    suspend fun syncWithBackend() {
        withContext(Dispatchers.IO) {
            val ticketEvents = eventRepository.events.filter { it.ticketUuid != null }
            if (ticketEvents.isEmpty()) {
                return@withContext
            }
            backendServiceProvider.invoke().eventAdd(AdditionalTicketEventsDto(ticketEvents))
            // Reads events again instead of reusing the earlier list, and removes only entries
            // equal to a sent one. If eventAdd throws, this line is not reached and every event
            // stays stored for a later sync.
            eventRepository.events =
                eventRepository.events.filterNot { ticketEvents.contains(it) }
        }
    }
}
