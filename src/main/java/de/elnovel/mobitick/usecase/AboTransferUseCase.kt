/*
 * Runs the subscription ticket transfer on the default dispatcher. It first checks deprecation
 * using backend info. It then fetches active tickets, revokes the ones the backend lists, and
 * drops tickets already stored locally before transferring the remaining abo tickets. The loading
 * flag in aboStateUseCase keeps two transfers from overlapping: it is set before transferring, and
 * it is reset on both the success and failure paths together with an active-ticket refresh.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.view.home.AboClientIdNotFoundException
import de.elnovel.mobitick.error.CanceledAboTransfer
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.TicketActiveResponse
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.usecase.cart.TransferUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AboTransferUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val transferUseCase: TransferUseCase = TransferUseCase(),
    private val revokeUseCase: RevokeUseCase = RevokeUseCase(),
    private val loadBackendInfoUseCase: LoadBackendInfoUseCase = LoadBackendInfoUseCase(),
    private val deprecationUseCase: DeprecationUseCase = DeprecationUseCase(),
    private val activeTicketsUseCase: ActiveTicketsUseCase = ActiveTicketsUseCase(),
    private val aboStateUseCase: AboStateUseCase = AboStateUseCase(),
) {

    /**
     * Throws CanceledAboTransfer when the app is deprecated and returns false when no transferable
     * abo tickets remain after filtering.
     */
    suspend fun execute(): Boolean {
        return withContext(Dispatchers.Default) {

            // 1. update deprecation
            val backendInfo = loadBackendInfoUseCase.execute()
            deprecationUseCase.update(backendInfo)
            if (deprecationUseCase.hasDeprecationError())
                throw CanceledAboTransfer("app is deprecated")

            // 2. load active tickets
            val activeTicketsResponse = backendService.ticketActive()

            // 3. revoke tickets
            revokeUseCase.revoke(activeTicketsResponse.revoke)

            //4. filter tickets that are already available
            val filteredTickets = filterAlreadyAvailable(activeTicketsResponse.tickets)

            // 5. transfer all abos
            val filteredResponse =
                TicketActiveResponse(
                    filteredTickets,
                    emptyList(),
                    activeTicketsResponse.announcements,
                    activeTicketsResponse.aboProcessingState,
                    activeTicketsResponse.hasTicketHistory,
                )
            // The revoke list is emptied because revocation was already done in step 3.
            if (filteredResponse.hasTransferableAboTickets()) transferAboTickets(
                filteredResponse
            ) else false

        }
    }

    private suspend fun transferAboTickets(response: TicketActiveResponse): Boolean {
        // If another transfer holds the loading flag, this returns true at once without
        // transferring anything.
        return if (!aboStateUseCase.isLoading()) {
            aboStateUseCase.setLoading()
            try {
                response.transferableAboTickets.forEach {
                    transferUseCase.execute(it.toTicket(), true)
                }
                // refresh and reset failures are ignored
                try {
                    activeTicketsUseCase.refresh()
                } catch (ignored: Throwable) {
                }
                try {
                    aboStateUseCase.resetLoading()
                } catch (ignored: Throwable) {
                }
                // The result is the filtered response's busy state, not the outcome of the
                // individual transfers.
                response.isAboBusy()
            } catch (e: Throwable) {
                try {
                    activeTicketsUseCase.refresh()
                } catch (ignored: Throwable) {
                }
                try {
                    aboStateUseCase.resetLoading()
                } catch (ignored: Throwable) {
                }
                // Refresh and reset run before rethrowing so the loading flag does not stay set,
                // and MoticsClientIdNotFoundException is rethrown as AboClientIdNotFoundException.
                if (e is MoticsClientIdNotFoundException) {
                    throw AboClientIdNotFoundException()
                } else {
                    throw e
                }
            }
        } else {
            true
        }
    }

    /**
     * Keeps only tickets whose UUID matches none of the locally loaded tickets, so backend tickets
     * A and B with local B yields [A].
     */
    private suspend fun filterAlreadyAvailable(usersTickets: List<UsersTicketDto>): List<UsersTicketDto> {
        val availableTickets = loadTicketsUseCase.all()
        return usersTickets.filter { t ->
            availableTickets.map { ticket ->
                ticket.ticketUuid
            }.none { uuid ->
                t.ticketUuid == uuid
            }
        }
    }
}
