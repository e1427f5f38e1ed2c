/*
 * Fetches the active tickets from the backend and turns them into an ActiveTickets result.
 * loadFromBackend passes the response's revoke data to RevokeUseCase, then drops tickets whose
 * UUID already exists among LoadTicketsUseCase.all(). execute splits what remains: untransferred
 * abo tickets only set a flag, and the rest become Ticket objects. Any failure along the chain
 * yields ActiveTickets.empty() instead of an error.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.TicketActiveResponse
import de.elnovel.mobitick.http.TicketAnnouncementDto
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.model.Ticket
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.rx3.rxSingle

class LoadActiveTicketsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val revokeUseCase: RevokeUseCase = RevokeUseCase(),
) {
    class ActiveTickets(
        val tickets: List<Ticket>,
        val announcements: List<TicketAnnouncementDto>,
        val hasUntransferedAboTickets: Boolean,
        val hasTicketHistory: Boolean,
    ) {
        companion object {
            fun empty() = ActiveTickets(
                tickets = emptyList(),
                announcements = emptyList(),
                hasUntransferedAboTickets = false,
                hasTicketHistory = false,
            )
        }
    }

    /**
     * Keeps only DTOs that match no local ticket by ticketUuid; each DTO scans the whole local
     * list.
     */
    internal fun filterAlreadyAvailable(transferable: List<UsersTicketDto>, tickets: List<Ticket>): List<UsersTicketDto> =
        transferable.filter { dto ->
            val isNew = tickets.none { it.ticketUuid == dto.ticketUuid }
            isNew
        }

    private fun loadFromBackend(): Observable<TicketActiveResponse> =
        rxSingle {
            // Revocation runs on the full response, before local duplicates are filtered out.
            val res = backendService.ticketActive().also { revokeUseCase.revoke(it.revoke) }
            res.copy(tickets = filterAlreadyAvailable(res.tickets, loadTicketsUseCase.all()))
        }.toObservable()

    /**
     * hasUntransferedAboTickets is taken from the same filtered list, so an abo ticket already
     * stored locally does not count.
     */
    fun execute(): Observable<ActiveTickets> =
        loadFromBackend()
            .map { res ->
                ActiveTickets(
                    tickets = res.tickets
                        .filter { !it.isUntransferredAboTicket() }
                        .map { it.toTicket() },
                    announcements = res.announcements,
                    hasUntransferedAboTickets = res.tickets.any { it.isUntransferredAboTicket() },
                    hasTicketHistory = res.hasTicketHistory,
                )
            }
            .onErrorReturn { ActiveTickets.empty() }
}
