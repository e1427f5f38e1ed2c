/*
 * Fetches the active-ticket response from the backend, passes its revocation list to
 * RevokeUseCase, then drops any ticket whose UUID already exists locally before building an
 * ActiveTickets value. refresh drives this whole path and saves the result in the repository,
 * while activeTickets just exposes the repository's flow, so observers see each value that refresh
 * stores.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.TicketActiveResponse
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.model.ActiveTickets
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.ActiveTicketsRepository

import kotlinx.coroutines.flow.Flow

class ActiveTicketsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val revokeUseCase: RevokeUseCase = RevokeUseCase(),
    private val activeTicketsRepository: ActiveTicketsRepository = ActiveTicketsRepository(ValviNor.services.mobitickSharedPrefs),
) {

    // Drops tickets whose UUID is already among the locally stored tickets.
    private fun filterAlreadyAvailable(
        transferable: List<UsersTicketDto>,
        tickets: List<Ticket>,
    ): List<UsersTicketDto> = transferable
        .filter { ticket -> tickets.none { it.ticketUuid == ticket.ticketUuid } }

    private suspend fun loadFromBackend(): TicketActiveResponse {
        val response = backendService.ticketActive()
        val revoke = response.revoke
        // Revocation runs before the local tickets are loaded, so the duplicate filter below
        // compares against the list as it stands after revoke.
        revokeUseCase.revoke(revoke)

        val tickets = loadTicketsUseCase.all()
        return response.copy(tickets = filterAlreadyAvailable(response.tickets, tickets))
    }

    val activeTickets: Flow<ActiveTickets?> get() = activeTicketsRepository.getActiveTicketsFlow()

    suspend fun refresh(): ActiveTickets {
        val response = loadFromBackend()
        // Untransferred abo tickets are kept out of the ticket list but still set the flag: for
        // three tickets where one is an untransferred abo, tickets holds two and
        // hasUntransferedAboTickets is true.
        val activeTickets = ActiveTickets(
            tickets = response.tickets.filter { !it.isUntransferredAboTicket() }
                .map { it.toTicket() },
            announcements = response.announcements,
            hasUntransferedAboTickets = response.tickets.any { it.isUntransferredAboTicket() },
            hasTicketHistory = response.hasTicketHistory
        )
        // The value is stored before it is returned, so the activeTickets flow emits the same
        // object that the caller receives.
        activeTicketsRepository.setActiveTickets(activeTickets)
        return activeTickets
    }
}
