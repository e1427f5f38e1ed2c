package de.elnovel.mobitick.usecase

/**
 * Error that the ticket cannot be decrypted.
 */
class TicketUndecryptableError : RuntimeException()
