/*
 * Backs both tracker roles with EventUseCase. Audit events join its queue, each ticket association
 * also triggers a sync with the held context, and clearing empties the queue. The only analytics
 * call with an effect is a PRODUCT screen view, which clears the queue, so events recorded before
 * it are dropped.
 */
package de.elnovel.mobitick.anayltics

import android.content.Context
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.usecase.EventUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking

/**
 * Relying on the default use case requires passing context by name, since it follows a defaulted
 * parameter.
 */
class DefaultAuditTracker(
    private val eventUseCase: EventUseCase = EventUseCase(),
    private val context: Context,
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase()
) : AuditTracker, AnalyticsTracker {

    private val json = Json()

    private fun clearQueue() {
        // clears the queued audit events on a background dispatcher and waits for it to finish
        runBlocking(Dispatchers.IO) { eventUseCase.clear() }
    }

    override fun associateWithTickets(ticketUuids: List<String>) {
        eventUseCase.associateWithTickets(ticketUuids)
        eventUseCase.sync(context)
    }

    override fun auditEvent(type: AdditionalEventTypeDto, value: String) {
        eventUseCase.add(type, value)
    }

    override fun clearAudit() = clearQueue()

    override fun screen(screen: Tracking.Screen) {
        when (screen) {
            Tracking.Screen.PRODUCT -> {
                clearQueue()
            }
            else -> {
            }
        }
    }

    override fun event(
        category: String,
        action: String,
        name: String?, //ausgewählte Verbindung
        path: String?, //product/shortdistance/connection
        value: Float?
    ) {
    }
}
