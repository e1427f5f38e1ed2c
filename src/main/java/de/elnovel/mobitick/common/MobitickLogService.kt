/*
 * Implements LogService by passing each message to Timber under the given tag. cleanup and
 * getAllLogs work on the database's log repository instead. getAllLogs turns every stored entry
 * into one line made of timestamp, level name, tag and message, and joins the lines with newlines.
 */
package de.elnovel.mobitick.common

import android.util.Log
import de.elnovel.mobitick.repository.MobitickDatabase
import timber.log.Timber

class MobitickLogService (private val mobitickDatabase: MobitickDatabase) : LogService{
    companion object {
        const val ENABLE_DATABASE_LOGGING = false
    }

    /**
     * Maps Android Log priority constants to names; any other value, such as 9, falls back to its
     * digits, "9".
     */
    private fun toReadableLevel(level: Int): String = when(level) {
        Log.VERBOSE -> "VERBOSE"
        Log.DEBUG -> "DEBUG"
        Log.INFO -> "INFO"
        Log.WARN -> "WARN"
        Log.ERROR -> "ERROR"
        Log.ASSERT -> "ASSERT"
        else -> level.toString()
    }

    override fun cleanup() {
        mobitickDatabase.logRepository.cleanup(0)
    }

    override fun d(tag: String, message: String, throwable: Throwable?) {
        // Timber.tag applies only to the next log call, so each method sets it again before
        // logging.
        Timber.tag(tag).d(throwable, message)
    }

    override fun i(tag: String, message: String, throwable: Throwable?) {
        Timber.tag(tag).i(throwable, message)
    }

    override fun w(tag: String, message: String, throwable: Throwable?) {
        Timber.tag(tag).w(throwable, message)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        Timber.tag(tag).e(throwable, message)
    }

    /**
     * An empty repository yields an empty string, because joinToString over no lines produces
     * nothing.
     */
    override fun getAllLogs() = mobitickDatabase.logRepository.all().map { entry ->
        return@map entry.timestamp.formatForServer() + " " + toReadableLevel(entry.level) + " " + entry.tag + " " + entry.message
    }.joinToString(separator = "\n")
}
