package de.elnovel.mobitick.anayltics

import de.elnovel.mobitick.http.AdditionalEventTypeDto

/**
 * Tracks Additional Events for Audits
 */
interface AuditTracker : Tracker {

    /**
     * associate the Audit with the ticket ids
     */
    fun associateWithTickets(ticketUuids: List<String>)

    /**
     * add an audit event locally
     */
    fun auditEvent(type: AdditionalEventTypeDto, value: String)

    /**
     * clear the audit stack.
     */
    fun clearAudit()
}
