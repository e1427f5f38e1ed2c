/*
 * Syncs the stored plans-positioning flag with the server config value. It returns true only if
 * the config has been loaded, and otherwise returns false without touching preferences.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.tasks

import android.app.Activity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import java.util.concurrent.Callable

class PlansPositioningUpdateFutureTask(private val activity: Activity) : Callable<Boolean> {

    override fun call(): Boolean {
        val value = PreferencesRepository.isPlansPositioningActive(activity)
        val sc = ServerConfig.getInstance(PreferencesRepository.isUseTestValues(activity))
        return if (sc!!.lastLoaded() != null) {
            val updatedValue = sc.get(ServerConfig.Keys.PLANS_POSITIONING_ACTIVE)
            // Only the exact string "false" disables positioning; any other value enables it.
            val valueAsBoolean = false.toString() != updatedValue

            // Commits only when the stored flag differs.
            if (value != valueAsBoolean) {
                PreferencesRepository.commitPlansPositioningActive(activity, valueAsBoolean)
            }
            true
        } else {
            false
        }
    }
}
