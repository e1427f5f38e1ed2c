/*
 * Exception type that AddToCartUseCase emits for any failure while adding to the cart.
 */
package de.elnovel.mobitick.usecase.cart

class AddToCartError(msg: String? = null, cause: Throwable? = null) : RuntimeException(msg, cause)
