/*
 * Exception with a fixed message about an operation already running, logged at info level whenever
 * one is constructed.
 */
package de.cydenor.etmo.api.error

import unnamed.MoticsLogger

class BusyException : MoticsException() {
    override val message: String
        get() = "Motics is already executing some operation, please wait until this operation is finished."

    init {
        MoticsLogger.logInfo("BusyException: $message")
    }
}
