/*
 * Backs the privacy settings screen with two toggles that keep no state of their own: crash
 * reporting reads and writes a crash-reporting handler taken from the integrator's services, and
 * tracking passes straight to the settings use case. A screen-tracking event is recorded once, at
 * construction.
 */
package de.elnovel.mobitick.ui.screens.settings.privacysettings

import androidx.lifecycle.ViewModel

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.usecase.SettingsUseCase

class PrivacySettingsViewModel : ViewModel() {

    private val settingsUseCase = SettingsUseCase()
    /**
     * Resolved while the view model is constructed, so construction throws IllegalStateException
     * when neither integrator scope implements the handler.
     */
    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler = getCrashlyticsHandler()

    var crashReportsEnabled: Boolean
        get() = mobitickCrashlyticsHandler.isCrashlyticsEnabled()
        set(value) {
            mobitickCrashlyticsHandler.setCrashlyticsEnabled(value)
        }

    var trackingEnabled: Boolean
        get() = settingsUseCase.trackingEnabled
        set(value) {
            settingsUseCase.trackingEnabled = value
        }

    init {
        // Runs once per view model instance, not on each configuration change that keeps the same
        // view model.
        trackScreen(Tracking.Screen.PRIVACY)
    }

    // The integrator's app scope takes precedence over its activity scope.
    private fun getCrashlyticsHandler(): MobitickCrashlyticsHandler =
        ValviNor.services.run {
            when {
                integratorAppScope is MobitickCrashlyticsHandler ->
                    integratorAppScope as MobitickCrashlyticsHandler

                integratorActivityScope is MobitickCrashlyticsHandler ->
                    integratorActivityScope as MobitickCrashlyticsHandler

                else -> throw IllegalStateException("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
            }
        }
}
