package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.SettingsRepository

/**
 * Provides the time offset stored in the settings.
 */
class TimeOffsetUseCase {

    private val mobitickSettingsRepository =
        SettingsRepository(ValviNor.services.mobitickSharedPrefs)

    /**
     * Read from the settings on every call, never cached here.
     */
    fun get(): Long = mobitickSettingsRepository.timeOffset
}
