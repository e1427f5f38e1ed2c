/*
 * SessionError subtype that forwards an optional cause to its parent.
 */
package de.elnovel.mobitick.error

class NoSessionErrorOnBuy(cause: Throwable? = null) : SessionError(cause)
