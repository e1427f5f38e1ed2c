/*
 * Fetches a payment session token from the backend, but only when the auth service reports an
 * authenticated session; otherwise the error callback gets an auth exception at once and no
 * request is made.
 */
package de.elnovel.mobitick.api.payment

import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.api.auth.MobitickAuthService
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.reactive.rxjava.AndroidSchedulers

internal class MobitickPaymentServiceImpl(
    private val backendService: BackendService,
    private val authService: MobitickAuthService
) : MobitickPaymentService {

    override fun getPaymentSessionToken(
        onSuccess: (token: String) -> Unit,
        onError: (error: Throwable) -> Unit
    ) {
        if (!authService.getSession().isAuthenticated()) {
            onError(MobitickAuthException("No valid ValviNor session found"))
            return
        }
        // The response is reduced to its session field, and both callbacks are invoked on the
        // Android main thread.
        backendService.paymentSession()
            .map { secretResponse -> secretResponse.session }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
    }

}
