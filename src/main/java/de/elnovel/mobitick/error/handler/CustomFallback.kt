/*
 * Error context that wraps a lambda computing the handler result for each exception.
 */
package de.elnovel.mobitick.error.handler

class CustomFallback(val callback: (ex: Throwable) -> ErrorHandlerResult) : ErrorContext, HasCustomFallbackContext {
    override fun customFallback(ex: Throwable): ErrorHandlerResult = callback.invoke(ex)
}
