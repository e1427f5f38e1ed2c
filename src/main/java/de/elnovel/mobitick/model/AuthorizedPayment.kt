/*
 * Links a payment provider's purchase token to the cart it pays for, with an optional additional
 * payment or transfer token.
 */
package de.elnovel.mobitick.model

data class AuthorizedPayment(
    val paymentProvider: PaymentProvider,
    val purchaseToken: String,
    val cart: Cart,
    val additionalPaymentOrTransferToken: String? = null
)
