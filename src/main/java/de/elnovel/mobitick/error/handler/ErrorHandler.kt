/*
 * Contract for one handler: map a throwable and an optional context to a result.
 */
package de.elnovel.mobitick.error.handler

interface ErrorHandler {
    fun handle(error: Throwable, errorContext: ErrorContext? = null): ErrorHandlerResult
}
