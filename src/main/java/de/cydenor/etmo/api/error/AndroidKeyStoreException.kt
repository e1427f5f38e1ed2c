/*
 * Exception carrying a caller message and fixed code 405, logged at info level on construction.
 */
package de.cydenor.etmo.api.error

import unnamed.MoticsLogger

class AndroidKeyStoreException(override val message: String?) :
    MoticsException() {

    init {
        MoticsLogger.logInfo("AndroidKeyStoreException: $message, Code: ${getCode()}")
    }

    fun getCode(): Int {
        return 405
    }
}
