/*
 * Reads unlocked tickets from the database ticket repository. It offers them either unfiltered or
 * limited to those not expired at the current time from NowUseCase, as a suspend list, a Flow or
 * an RxJava Observable.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.MobitickDatabase
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.rxSingle

class LoadTicketsUseCase(
    private val db: MobitickDatabase = ValviNor.services.database,
    private val nowUseCase: NowUseCase = NowUseCase(ValviNor.services.settingsRepository)
) {

    /**
     * now is read once per call, so every ticket in one list is checked against the same instant.
     */
    private fun List<Ticket>.filterActive() =
        nowUseCase.now().let { now -> filter { it.isNotExpired(now) } }

    suspend fun active(): List<Ticket> =
        db.ticketRepo.findAllUnlocked().filterActive()

    suspend fun all(): List<Ticket> =
        db.ticketRepo.findAllUnlocked()

    /**
     * Each list emitted by the repository is filtered with a fresh now. A ticket that expires
     * therefore drops out only when the repository emits again.
     */
    fun activeFlow(): Flow<List<Ticket>> =
        db.ticketRepo.findAllUnlockedFlow().map { tickets -> tickets.filterActive() }

    fun activeObservable(): Observable<List<Ticket>> =
        rxSingle { active() }.toObservable()
}
