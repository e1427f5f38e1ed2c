/*
 * Callback-based contract for fetching a payment session token, reporting success or failure.
 */
package de.elnovel.mobitick.api.payment

interface MobitickPaymentService {

    fun getPaymentSessionToken(onSuccess: (token: String) -> Unit, onError: (error: Throwable) -> Unit)
}
