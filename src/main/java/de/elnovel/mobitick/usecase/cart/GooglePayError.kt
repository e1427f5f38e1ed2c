/*
 * Unchecked exception wrapping an optional cause; its message comes from that cause.
 */
package de.elnovel.mobitick.usecase.cart

class GooglePayError(cause: Throwable? = null) : RuntimeException(cause)
