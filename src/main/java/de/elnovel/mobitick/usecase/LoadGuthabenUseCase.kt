/*
 * Fetches the GuthabenList from the backend service, but only when isLoggedInOnce returns true.
 * Otherwise it yields an empty list without sending any request. The suspend execute is the core
 * path, and executeObservable wraps it in an RxJava Single for callers that do not use coroutines.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.coroutine.retryOnConnectivityError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.GuthabenList
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle

internal class LoadGuthabenUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val sessionUseCase: SessionUseCase = SessionUseCase()
) {

    suspend fun execute(): GuthabenList =
        if (sessionUseCase.isLoggedInOnce()) {
            // The dispatcher is only taken as receiver; the request runs in the caller's context.
            with(Dispatchers.IO) {
                // The request is run inside retryOnConnectivityError with an argument of 3. Any
                // failure that comes out of that helper propagates out of execute.
                retryOnConnectivityError(3) {
                    GuthabenList(backendService.guthaben())
                }
            }
        } else {
            GuthabenList(emptyList())
        }

    /**
     * rxSingle is cold, so each subscription runs execute again, and an exception from execute is
     * delivered as onError.
     */
    fun executeObservable(): Observable<GuthabenList> =
        rxSingle {
            execute()
        }.toObservable()

}
