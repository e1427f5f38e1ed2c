/*
 * Mirrors one server-config entry, chosen by the key given at construction, into the local feature
 * flag named after that key. It always returns true.
 */
package app.startup

import android.app.Activity
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks.ConfigKey
import java.util.concurrent.Callable

/**
 * Copies a boolean value of the server config into the locally stored feature flags.
 */
internal class SyncBooleanSettingTask(
    private val activity: Activity,
    private val key: ConfigKey,
) : Callable<Boolean?> {
    override fun call(): Boolean? {
        val current = AppPreferences.isFeatureEnabled(activity, key.name)

        val config = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))
        val newValue = config?.get(key)
        // Only the exact lowercase string "true" enables the flag. A missing config, a missing key
        // or "TRUE" all count as false, so the flag turns off when the server omits it.
        val newValueAsBool = newValue == "true"
        // The preference is written only when the value differs.
        if (current != newValueAsBool) {
            AppPreferences.setFeatureEnabled(activity, key.name, newValueAsBool)
        }

        return true
    }
}
