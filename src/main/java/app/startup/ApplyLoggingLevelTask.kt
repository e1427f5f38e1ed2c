/*
 * Reads the logging level from the server config chosen by the test-values preference and stores
 * it when present; an unparsable value is only logged, and the task returns true either way.
 */
package app.startup

import android.app.Activity
import timber.log.Timber
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks.ConfigKey
import java.util.concurrent.Callable

/**
 * set logging level
 */
internal class ApplyLoggingLevelTask(
    private val activity: Activity,
) : Callable<Boolean?> {
    override fun call(): Boolean? {
        val config = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))

        try {
            // A text value of "3" is stored as 3; a missing config or key gives null and leaves
            // the stored level as it was.
            val loggingLevel = config?.get(ConfigKey.LOGGING_LEVEL)?.toInt()
            if (loggingLevel != null) {
                AppPreferences.setLoggingLevel(activity, loggingLevel)
            }
        } catch (e: NumberFormatException) {
            Timber.w(e, "Cannot parse logging.level.")
        }
        return true
    }
}
