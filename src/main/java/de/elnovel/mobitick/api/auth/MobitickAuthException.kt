/*
 * Runtime exception for authentication failures, with an optional message and cause, and open for
 * subclasses.
 */
package de.elnovel.mobitick.api.auth

open class MobitickAuthException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause) {
}
