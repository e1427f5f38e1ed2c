/*
 * Callable that copies the server's plans-positioning flag into the local preference when the two
 * differ. It returns false when no configuration is loaded and true otherwise.
 */
package app.positioning

import android.app.Activity
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import java.util.concurrent.Callable

class PositioningSyncTask(private val activity: Activity) : Callable<Boolean> {
    override fun call(): Boolean {
        val localPositioningActive = AppPreferences.isPlansPositioningActive(activity)
        val backgroundTasks = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))!!
        if (backgroundTasks.config == null) return false

        // Any value other than the exact string "false" counts as active.
        val serverPositioningActive = backgroundTasks[BackgroundTasks.ConfigKey.PLANS_POSITIONING_ACTIVE] != "false"
        if (localPositioningActive != serverPositioningActive) {
            AppPreferences.setPlansPositioningActive(activity, serverPositioningActive)
        }
        return true
    }
}
