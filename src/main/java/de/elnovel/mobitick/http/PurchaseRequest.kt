/*
 * Purchase payload: the tokens and the bundle hash are required, and paymentProvider defaults to
 * null.
 */
package de.elnovel.mobitick.http

class PurchaseRequest(
    val paymentProvider: PaymentProviderDto? = null,
    val paymentToken: String,
    val purchaseToken: String,
    val productBundleHash: String,
    val sendConfirmationEmail: Boolean
)
