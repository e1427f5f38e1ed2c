package de.elnovel.mobitick.error.handler

/** Marks an error raised from the developer settings: handlers skip their side effects. */
class DebugContext : ErrorContext
