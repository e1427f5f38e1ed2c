/*
 * Exception type that BuyCartUseCase uses to wrap failures during preauthorisation, Google Pay and
 * purchase.
 */
package de.elnovel.mobitick.usecase.cart

class BuyCartError(msg: String? = null, cause: Throwable? = null) : RuntimeException(msg, cause)
