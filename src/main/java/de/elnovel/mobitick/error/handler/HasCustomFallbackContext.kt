/*
 * Implemented by contexts that compute an ErrorHandlerResult for an exception themselves.
 */
package de.elnovel.mobitick.error.handler

interface HasCustomFallbackContext {
    fun customFallback(ex: Throwable) : ErrorHandlerResult
}
