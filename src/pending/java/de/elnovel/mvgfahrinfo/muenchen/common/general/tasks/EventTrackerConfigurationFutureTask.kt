/*
 * Copies the server's logging level into preferences and reports whether server configuration had
 * been loaded: it returns false with no changes when lastLoaded() is null, and true otherwise.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.app.Activity

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import java.util.concurrent.Callable

import timber.log.Timber

class EventTrackerConfigurationFutureTask(private val activity: Activity) : Callable<Boolean> {

    @Throws(Exception::class)
    override fun call(): Boolean {
        val serverConfig = ServerConfig.getInstance(PreferencesRepository.isUseTestValues(activity))
        if (serverConfig!!.lastLoaded() == null) {
            return false
        }

        // Eventlogging
        try {
            val loggingLevelString = serverConfig.get(ServerConfig.Keys.LOGGING_LEVEL)
            // A missing key leaves the stored level untouched.
            if (loggingLevelString != null) {
                val loggingLevel = Integer.parseInt(loggingLevelString)
                PreferencesRepository.commitLoggingLevel(activity, loggingLevel)
            }
        } catch (e: NumberFormatException) {
            // A value such as "3" is stored as 3. A non-numeric value such as "high" is only
            // logged, the previous preference stays, and the call still returns true.
            Timber.d(e, "Cannot parse logging.level.")
        }

        return true
    }
}
