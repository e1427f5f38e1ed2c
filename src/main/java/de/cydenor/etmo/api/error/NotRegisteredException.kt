/*
 * Exception with a fixed message asking callers to call register first, logged at info level
 * whenever constructed.
 */
package de.cydenor.etmo.api.error

import unnamed.MoticsLogger

class NotRegisteredException : MoticsException() {
    override val message: String
        get() = "Motics module is not registered. Please make sure to call Motics.register(...) before using this method."

    init {
        MoticsLogger.logInfo("NotRegisteredException: $message")
    }
}
