/*
 * Syncs one feature flag from server configuration into preferences. It returns false without
 * changes when the server configuration has not been loaded, and true otherwise.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.app.Activity

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import java.util.concurrent.Callable

class FeatureActiveUpdateFutureTask(private val activity: Activity, private val key: ServerConfig.Keys) : Callable<Boolean> {

    @Throws(Exception::class)
    override fun call(): Boolean {
        val isFeatureActive = PreferencesRepository.isFeatureActive(activity, key.name)

        val serverConfig = ServerConfig.getInstance(PreferencesRepository.isUseTestValues(activity))
        if (serverConfig!!.lastLoaded() == null) {
            return false
        }

        val newValue = serverConfig.get(key)
        // The match is exact and case-sensitive. Only "true" enables the feature, so "TRUE", "1"
        // or a missing (null) value all give false, and preferences are written only when that
        // differs from the stored flag.
        val isFeatureActiveNew = java.lang.Boolean.TRUE.toString() == newValue

        if (isFeatureActive != isFeatureActiveNew) {
            PreferencesRepository.commitFeatureActive(activity, key.name, isFeatureActiveNew)
        }
        return true
    }
}
