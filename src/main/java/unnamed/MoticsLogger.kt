/*
 * Writes info messages to Android's log under tag Motics.
 */
package unnamed

import android.util.Log

/**
 * The library's log.
 */
object MoticsLogger {
    fun logInfo(message: String) {
        Log.i("Motics", message)
    }
}
