package de.elnovel.mobitick.common

import android.util.Log

/**
 * Writes to the Android log only; used while the module is not configured and has no database.
 */
class AndroidLogService : LogService {
    override fun d(tag: String, message: String, throwable: Throwable?) {
        Log.d(tag, message, throwable)
    }

    override fun i(tag: String, message: String, throwable: Throwable?) {
        Log.i(tag, message, throwable)
    }

    override fun w(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun cleanup() {}

    override fun getAllLogs(): String = ""
}
