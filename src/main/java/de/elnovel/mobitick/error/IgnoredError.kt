/*
 * Open RuntimeException that carries only a message, with no cause.
 */
package de.elnovel.mobitick.error

open class IgnoredError(message: String) : RuntimeException(message)
