/*
 * Holds one active-tickets response: current tickets, revoked IDs, announcements and the abo
 * processing state, and derives from them which abo tickets can still be transferred.
 */
package de.elnovel.mobitick.http

data class TicketActiveResponse(
    val tickets: List<UsersTicketDto>,
    val revoke: List<String>,
    val announcements: List<TicketAnnouncementDto>,
    val aboProcessingState: AboProcessingStateDTO,
    val hasTicketHistory: Boolean,
) {
    /**
     * This getter re-filters tickets on each access, so the list always follows the current
     * tickets.
     */
    val transferableAboTickets get() =
        tickets.filter { it.isUntransferredAboTicket() }

    fun hasTransferableAboTickets() =
        transferableAboTickets.isNotEmpty()

    /**
     * UNKNOWN counts as busy, the same as PROCESSING; any other state is not busy.
     */
    fun isAboBusy() = aboProcessingState == AboProcessingStateDTO.PROCESSING || aboProcessingState == AboProcessingStateDTO.UNKNOWN
}
