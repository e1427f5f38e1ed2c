/*
 * Runtime exception for decryption failures; it takes the cause before the message.
 */
package de.elnovel.mobitick.usecase

class TicketDecryptionError(
    cause: Throwable? = null,
    message: String? = null
) : RuntimeException(message, cause)
