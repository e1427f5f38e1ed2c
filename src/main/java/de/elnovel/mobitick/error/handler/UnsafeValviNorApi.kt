package de.elnovel.mobitick.error.handler

/** Marks calls into the host integrator that fail when no scope implements the handler. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class UnsafeValviNorApi
