/*
 * Works out the current abo state from the login session, the stored active tickets and, as a last
 * resort, the backend, and writes it to AboRepository. Observers read it through aboState, which
 * follows the repository's flow only while the tour is hidden and restarts whenever visibility
 * changes. setLoading marks a pending operation that refresh keeps until resetLoading clears it.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.AboStateDto
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.TicketAnnouncementTypeDto
import de.elnovel.mobitick.model.AboState
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.ActiveTicketsRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx3.asFlow

class AboStateUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    private val activeTicketsRepository: ActiveTicketsRepository = ActiveTicketsRepository(ValviNor.services.mobitickSharedPrefs),
    private val aboRepository: AboRepository = AboRepository(ValviNor.services.mobitickSharedPrefs),
) {
    // While the tour is visible, no abo state is reported.
    @OptIn(ExperimentalCoroutinesApi::class)
    val aboState: Flow<AboState>
        get() = ValviNor.isTourVisible.asFlow().flatMapLatest { tourVisible ->
            if (tourVisible) flowOf(AboState.NONE) else aboRepository.aboStateFlow
        }

    /**
     * Reads the repository's value directly rather than the flow, so this stays accurate even
     * while the tour reports NONE.
     */
    fun isLoading() = aboRepository.aboState == AboState.LOADING

    suspend fun refresh() {
        // A user who was never logged in gets NONE without reading tickets or calling the backend.
        if (!sessionUseCase.isLoggedInOnce()) {
            aboRepository.aboState = AboState.NONE
            return
        }

        val activetTickets = activeTicketsRepository.getActivetTickets()

        // Branches are tried top to bottom: a pending LOADING wins, then missing tickets, then
        // untransferred abo tickets, then an abo announcement.
        when {
            aboRepository.aboState == AboState.LOADING -> {
                aboRepository.aboState = AboState.LOADING
            }

            activetTickets == null -> {
                aboRepository.aboState = AboState.NONE
            }

            activetTickets.hasUntransferedAboTickets -> {
                aboRepository.aboState = AboState.ERROR
            }

            activetTickets.announcements.any { it.announcementType == TicketAnnouncementTypeDto.ABO } -> {
                aboRepository.aboState = AboState.ANNOUNCED_ABO_TICKET
            }

            else -> {
                // The only branch that makes a network call.
                aboRepository.aboState = handleRemainingAboStates()
            }
        }
    }

    /**
     * Clearing LOADING first is needed; otherwise refresh would keep LOADING indefinitely.
     */
    suspend fun resetLoading() {
        if (aboRepository.aboState == AboState.LOADING) {
            aboRepository.aboState = AboState.NONE
        }
        refresh()
    }

    fun setLoading() {
        aboRepository.aboState = AboState.LOADING
    }

    private suspend fun handleRemainingAboStates(): AboState {
        // Any exception from getAbo returns NONE instead of propagating, so refresh does not fail
        // here.
        val aboDto = runCatching { backendService.getAbo() }.getOrElse {
            return AboState.NONE
        }

        return when (aboDto.aboState) {
            AboStateDto.ACTIVE -> AboState.ACTIVE
            AboStateDto.GENERATED -> AboState.GENERATED
            else -> AboState.NONE
        }
    }
}
