package de.elnovel.mobitick.error

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.handler.ErrorContext

/**
 * Forwards to the shared errorHandler in ValviNor.services; the context is optional.
 */
fun handleError(error: Throwable, errorContext: ErrorContext? = null) {
    ValviNor.services.errorHandler.handle(error, errorContext)
}
