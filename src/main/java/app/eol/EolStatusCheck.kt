/*
 * Runs as a Callable that reads the end-of-life flags from the BackgroundTasks configuration,
 * saves them in AppPreferences and then sends the user to the end-of-life screen or back to
 * startup. call drives the whole flow, and the private helpers only build and fire the Intent.
 */
package app.eol

import android.content.Context
import android.content.Intent
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.eol.EndOfLifeActivity
import java.util.concurrent.Callable

/**
 * Task which checks if the app was "end-of-life"ed
 */
class EolStatusCheck(private val context: Context, private val fromEolScreen: Boolean = false) : Callable<Boolean> {
    /**
     * Starts the normal startup Activity
     */
    private fun startStartupActivity() {
        launchActivity(StartupActivity::class.java)
    }

    /**
     * Starts EndOfLifeActivity
     */
    private fun startEolActivity() {
        launchActivity(EndOfLifeActivity::class.java)
    }

    /**
     * Launch Activity
     */
    private fun launchActivity(cls: Class<*>) {
        val i = Intent(context, cls)
        // Clearing the task while starting a new one leaves the launched Activity alone in its
        // task, so Back cannot return to earlier screens.
        i.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        context.startActivity(i)
    }

    override fun call(): Boolean {
        val config =
            BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(context))
        if (config != null) {
            // Any text other than true, in any letter case, counts as false.
            val eolActive = config.getValue(BackgroundTasks.ConfigKey.EOL_ACTIVE).toBoolean()
            val eolAnnouncement = config.getValue(BackgroundTasks.ConfigKey.EOL_ANNOUNCEMENT).toBoolean()
            // Set new values
            AppPreferences.setEolAnnouncement(context, eolAnnouncement)
            AppPreferences.setEolActive(context, eolActive)

            // Navigation happens only when the current screen is wrong: an active end-of-life
            // state outside that screen opens it, and an inactive state on that screen returns to
            // startup.
            if (eolActive) {
                if (!fromEolScreen) {
                    startEolActivity()
                }
            } else {
                if (fromEolScreen) {
                    startStartupActivity()
                }
            }
        }
        // The result is true even when no configuration was available.
        return true
    }
}
