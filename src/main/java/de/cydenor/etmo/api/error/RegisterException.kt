package de.cydenor.etmo.api.error

/**
 * A registration failed: either with a named error from the backend or with the cause.
 */
class RegisterException(cause: Throwable? = null, error: MoticsError? = null) : MoticsException(cause, error)
