/*
 * Loads the server config chosen by the test-values preference and copies its car-sharing flag
 * into app preferences; it returns false without writing anything when no config is loaded.
 */
package app.startup

import android.app.Activity
import timber.log.Timber
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks.ConfigKey
import java.util.concurrent.Callable

/**
 * Check if CarSharing is supported
 */
internal class CheckCarSharingSupportedTask(
    private val activity: Activity,
) : Callable<Boolean?> {
    override fun call(): Boolean {
        Timber.d("CheckCarSharingSupportedTask.call")
        val config = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))
        if (config?.config == null) {
            return false
        }

        applyCarSharingSetting(config)
        return true
    }

    private fun applyCarSharingSetting(serverConfig: BackgroundTasks) {
        // A missing key counts as supported. Otherwise String.toBoolean gives true only for "true"
        // in any letter case, so "yes" or "1" store false.
        val carSharingSupported = serverConfig[ConfigKey.CAR_SHARING_SUPPORTED]?.toBoolean() ?: true

        AppPreferences.setCarSharingSupported(activity.applicationContext, carSharingSupported)
    }
}
