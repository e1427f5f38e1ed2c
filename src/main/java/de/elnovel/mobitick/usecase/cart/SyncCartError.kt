/*
 * Unchecked exception with optional message and cause; CooldownErrorUseCase.logError counts it.
 */
package de.elnovel.mobitick.usecase.cart

class SyncCartError(message: String? = null, cause: Throwable? = null) :
    RuntimeException(message, cause)
