/*
 * Logging contract with one method per severity, each taking a tag, a message and an optional
 * throwable, plus cleanup and getAllLogs.
 */
package de.elnovel.mobitick.common

interface LogService {
    fun d(tag: String, message: String, throwable: Throwable? = null)
    fun i(tag: String, message: String, throwable: Throwable? = null)
    fun w(tag: String, message: String, throwable: Throwable? = null)
    fun e(tag: String, message: String, throwable: Throwable? = null)
    fun cleanup()
    fun getAllLogs(): String
}
