/*
 * Backs the privacy settings screen with two toggles: crashReportsEnabled reads and writes the
 * flag on a crash-reporting handler, and trackingEnabled delegates to SettingsUseCase. The handler
 * is resolved once at construction, and init records a screen view.
 */
package de.elnovel.mobitick.ui.screens.privacysettings

import androidx.lifecycle.ViewModel
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.usecase.SettingsUseCase

class PrivacySettingsViewModel: ViewModel() {
    private val settingsUseCase = SettingsUseCase()

    /**
     * Checks the app-scope integrator first, then the activity-scope one; if neither is a
     * MobitickCrashlyticsHandler, constructing the view model throws IllegalStateException.
     */
    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler = run {
        val i = ValviNor.services.integratorAppScope
        when (i) {
            is MobitickCrashlyticsHandler -> i
            else -> run {
                val i2 = ValviNor.services.integratorActivityScope
                when (i2) {
                    is MobitickCrashlyticsHandler -> i2
                    else -> throw IllegalStateException("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
                }
            }
        }
    }

    /**
     * No backing field: each read and write goes straight to the handler, so changes made
     * elsewhere show here.
     */
    var crashReportsEnabled: Boolean
        set(value) {
            mobitickCrashlyticsHandler.isCrashlyticsEnabled = value
        }
        get() = mobitickCrashlyticsHandler.isCrashlyticsEnabled

    var trackingEnabled: Boolean
        set(value) {
            settingsUseCase.trackingEnabled = value
        }
        get() = settingsUseCase.trackingEnabled

    init {
        trackScreen(Tracking.Screen.PRIVACY)
    }
}
