/*
 * Exception with a caller message, logged at info level when constructed.
 */
package de.cydenor.etmo.api.error

import unnamed.MoticsLogger

class MigrationException(override val message: String?) : MoticsException() {

    init {
        MoticsLogger.logInfo("MigrationException: $message")
    }
}
