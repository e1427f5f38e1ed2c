/*
 * Returns the current epoch milliseconds shifted by the timeOffset from the settings repository,
 * which is read again on every call.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.SettingsRepository
import java.util.Date

class NowUseCase(
    val settingsRepository: SettingsRepository = ValviNor.services.settingsRepository
) {
    fun now(): Long = Date().time + settingsRepository.timeOffset
}
