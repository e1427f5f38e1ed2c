/*
 * Exposes user preferences kept in SettingsRepository as read-write properties, each getter and
 * setter going straight to the repository. Only sendAboEmailNotification is synced with the
 * backend: fetchSettingsFromBackend pulls it and pushSettingsToBackend sends it. Both return
 * without a backend call when sessionUseCase reports no login yet. The class also serves as a
 * LanguageProvider through language.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.SettingsDto
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.repository.SettingsRepository

class SettingsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
) : LanguageProvider {
    var trackingEnabled: Boolean
        get() = settingsRepository.trackingEnabled
        set(value) { settingsRepository.trackingEnabled = value }

    var hasDeutschlandticket: Boolean
        get() = settingsRepository.hasDeutschlandticket
        set(value) { settingsRepository.hasDeutschlandticket = value }

    /**
     * The repository value is handed to ZoneRange.parse, and a null range is passed to
     * setSeasonTicket as null rather than encoded.
     */
    var seasonTicket: ZoneRange?
        get() = settingsRepository.seasonTicket.let { ZoneRange.parse(it) }
        set(value) { settingsRepository.setSeasonTicket(value?.encode()) }

    override var language: String
        get() = settingsRepository.language
        set(value) { settingsRepository.language = value }

    var emailconfirmationEnabled: Boolean
        get() = settingsRepository.emailconfirmationEnabled
        set(value) { settingsRepository.emailconfirmationEnabled = value }

    var secureBuyEnabled: Boolean
        get() = settingsRepository.secureBuyEnabled
        set(value) { settingsRepository.secureBuyEnabled = value }

    /**
     * Backed by the repository field duplexPurchaseCheck, whose name differs from this property.
     */
    var duplexPurchaseCheckEnabled: Boolean
        get() = settingsRepository.duplexPurchaseCheck
        set(value) { settingsRepository.duplexPurchaseCheck = value }

    var sendAboEmailNotification: Boolean
        get() = settingsRepository.sendAboEmailNotification
        set(value) { settingsRepository.sendAboEmailNotification = value }

    suspend fun fetchSettingsFromBackend() {
        if (!sessionUseCase.isLoggedInOnce()) return

        val settingsInfo = backendService.getSettings()
        // Only this field is taken from the response, and assigning the property writes it into
        // settingsRepository.
        sendAboEmailNotification = settingsInfo.sendAboEmailNotification
    }

    /**
     * Delegates to fetchSettingsFromBackend, so the same login check applies.
     */
    suspend fun handleSettingsAfterLogin() {
        fetchSettingsFromBackend()
    }

    suspend fun pushSettingsToBackend() {
        if (!sessionUseCase.isLoggedInOnce()) return

        // The dto carries only the email notification flag; other settings stay local.
        val settings = SettingsDto(sendAboEmailNotification = sendAboEmailNotification)
        backendService.saveSettings(settings)
    }
}
