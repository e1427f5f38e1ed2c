/*
 * Sealed base for session failures, each carrying the SECURITY_ERROR type and an optional cause.
 */
package de.elnovel.mobitick.error

sealed class SessionError(cause: Throwable? = null) : RestError(ErrorType.SECURITY_ERROR, cause = cause)
