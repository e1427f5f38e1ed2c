/*
 * Deletes every pending or downloaded ticket older than six hours, using the ticket repository's
 * lookup and delete calls.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.MobitickDatabase

class ClearTicketsUseCase(private val db: MobitickDatabase = ValviNor.services.database) {

    /**
     * Deletes outdated tickets.
     */
    suspend fun clearOldTickets() {
        val result = db.ticketRepo.findAllPendingOrDownloaded()

        result.mapNotNull { ticket ->
            when (ticket.isOlderThan(DELETE_TICKETS_OLDER)) {
                true -> db.ticketRepo.delete(ticket).let { null }
                else -> ticket
            }
        }
    }

    companion object {
        /**
         * Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
         */
        const val DELETE_TICKETS_OLDER = 6 * 60 * 60 * 1000L // 6h
    }
}
