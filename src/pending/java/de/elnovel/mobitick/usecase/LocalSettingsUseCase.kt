package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.MobitickSettingsRepository

/**
 * Holds no state of its own; every property reads and writes through the repository.
 */
class LocalSettingsUseCase {
    /**
     * ValviNor.services is read when this is constructed, so it must be available first.
     */
    private val mobitickSettingsRepository = MobitickSettingsRepository(ValviNor.services.mobitickSharedPrefs)

    /**
     * Schaltet die Duplex Prüfung bevor ein Ticket gekauft wird ein.
     */
    var duplexPurchaseCheckEnabled: Boolean
        get() = mobitickSettingsRepository.getDuplexPurchaseCheck()
        set(value) {
            mobitickSettingsRepository.setDuplexPurchaseCheck(value)
        }

    var emailconfirmationEnabled: Boolean
        get() = mobitickSettingsRepository.getEmailconfirmationEnabled()
        set(value) {
            mobitickSettingsRepository.setEmailconfirmationEnabled(value)
        }

    /**
     * Schaltet SecureBuy ein.
     */
    var secureBuyEnabled: Boolean
        get() = mobitickSettingsRepository.getSecureBuyEnabled()
        set(value) {
            mobitickSettingsRepository.setSecureBuyEnabled(value)
        }
}
