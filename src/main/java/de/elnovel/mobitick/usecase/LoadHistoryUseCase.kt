/*
 * Gives access to the user's ticket history on the backend service. It offers a paged RxJava
 * stream that is gated on the session state, plus lookups of single items by uuid as both RxJava
 * and suspend calls.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.UsersTicketDto
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class LoadHistoryUseCase {

    private val backendService = ValviNor.services.backendService
    private val sessionUseCase = SessionUseCase()

    /**
     * For each Boolean from isLoggedInMaybe, true switches to the backend history request for that
     * page. False yields one empty list, so a logged-out user triggers no request.
     */
    fun loadHistory(page: Int) =
        sessionUseCase.isLoggedInMaybe().flatMap(object: Function<Boolean, ObservableSource<List<UsersTicketDto>>> {
            override fun apply(isLoggedIn: Boolean): ObservableSource<List<UsersTicketDto>> =
                if (isLoggedIn) {
                    backendService.history(page)
                } else {
                    Observable.just(emptyList())
                }
        })

    /**
     * Unlike loadHistory, the item lookups below skip the login check and call the backend
     * directly.
     */
    fun loadItem(uuid: String) =
        backendService.historyItem(uuid)

    suspend fun historyItem(uuid: String) =
        backendService.historyItemDetail(uuid)

    suspend fun historyItems() =
        backendService.historyItems()

}
