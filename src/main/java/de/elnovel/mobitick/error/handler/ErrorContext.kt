package de.elnovel.mobitick.error.handler

/** Extra information handed with an error to the error handlers. */
interface ErrorContext
