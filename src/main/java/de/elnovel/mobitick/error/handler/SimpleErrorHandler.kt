/*
 * Wraps a predicate and a handler function as an ErrorHandler: handler runs only when match
 * returns true, and errorContext is ignored.
 */
package de.elnovel.mobitick.error.handler

internal class SimpleErrorHandler(
    private val match: (Throwable) -> Boolean,
    private val handler: (Throwable) -> ErrorHandlerResult,
) : ErrorHandler {
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        return if (match(error)) {
            handler(error)
        } else {
            ErrorHandlerResult.NotHandled
        }
    }
}
