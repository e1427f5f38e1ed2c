/*
 * Exposes four boolean user settings as read-write properties that pass straight through to a
 * settings repository, built once per instance from ValviNor.services.mobitickSharedPrefs. Nothing
 * is cached here, so every get and set reaches the repository.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.MobitickSettingsRepository

class UserSettingsUseCase {

    private val mobitickSettingsRepository: MobitickSettingsRepository = MobitickSettingsRepository(
        ValviNor.services.mobitickSharedPrefs
    )

    var emailconfirmationEnabled: Boolean
        get() = mobitickSettingsRepository.emailconfirmationEnabled
        set(value) {
            mobitickSettingsRepository.emailconfirmationEnabled = value
        }

    var secureBuyEnabled: Boolean
        get() = mobitickSettingsRepository.secureBuyEnabled
        set(value) {
            mobitickSettingsRepository.secureBuyEnabled = value
        }

    /**
     * The public name differs from the repository's duplexPurchaseCheck property that it forwards
     * to.
     */
    var duplexPurchaseCheckEnabled: Boolean
        get() = mobitickSettingsRepository.duplexPurchaseCheck
        set(value) {
            mobitickSettingsRepository.duplexPurchaseCheck = value
        }

    var trackingEnabled: Boolean
        get() = mobitickSettingsRepository.trackingEnabled
        set(value) {
            mobitickSettingsRepository.trackingEnabled = value
        }
}
