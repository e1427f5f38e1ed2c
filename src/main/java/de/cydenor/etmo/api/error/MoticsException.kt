package de.cydenor.etmo.api.error

/**
 * Base of the library's exceptions; error is set when the backend or the client already named the
 * failure, and ErrorMapper hands it on unchanged.
 */
open class MoticsException(cause: Throwable? = null, val error: MoticsError? = null) : Exception(cause)
