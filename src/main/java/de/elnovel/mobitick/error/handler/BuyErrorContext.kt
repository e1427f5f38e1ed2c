package de.elnovel.mobitick.error.handler

/** Marks an error raised while buying. */
open class BuyErrorContext : ErrorContext
