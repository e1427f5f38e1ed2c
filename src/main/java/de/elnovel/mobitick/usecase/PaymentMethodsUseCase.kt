/*
 * Keeps the payment flags stored in SettingsRepository in step with the backend.
 * updateHasDefaultPaymentMethod asks the backend only when the session is logged in and the
 * ENABLE_NEW_PAYMENT_ANDROID remote flag is on, and otherwise uses a default-constructed response.
 * Each emitted response is written into the three settings-backed properties, which also corrects
 * the remembered payment provider.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.HasValidPaymentMethodResponseDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.repository.SettingsRepository
import io.reactivex.rxjava3.core.Observable


class PaymentMethodsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase(),
) {

    /**
     * A stored provider counts as valid when one is set and, for GOOGLE_PAY only, when the
     * GOOGLE_PAY_ENABLE remote flag is also true.
     */
    private fun isLastPaymentProviderValid(): Boolean {
        val provider = lastUsedPaymentProvider
        return provider != null && (provider != PaymentProvider.GOOGLE_PAY || remoteConfigUseCase.getBoolean(
            RemoteConfigKeyDto.GOOGLE_PAY_ENABLE
        ))
    }

    /**
     * These properties have no backing field here, so every read and write goes straight to
     * SettingsRepository.
     */
    var hasDefaultPaymentMethod: Boolean
        get() = settingsRepository.hasDefaultPaymentMethod
        set(value) {
            settingsRepository.hasDefaultPaymentMethod = value
        }

    var lastUsedPaymentProvider: PaymentProvider?
        get() = settingsRepository.lastUsedPaymentProvider
        set(value) {
            settingsRepository.lastUsedPaymentProvider = value
        }

    var sepaMandateApprovalMissing: Boolean
        get() = settingsRepository.sepaMandateApprovalMissing
        set(value) {
            settingsRepository.sepaMandateApprovalMissing = value
        }

    fun updateHasDefaultPaymentMethod(): Observable<HasValidPaymentMethodResponseDto> {
        // The same DTO is passed on to subscribers after doOnNext has written it to settings, so
        // settings are only updated when the caller subscribes.
        return sessionUseCase.isLoggedInMaybe().flatMap { isLoggedIn ->
            if (isLoggedIn && remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_NEW_PAYMENT_ANDROID)) {
                backendService.hasDefaultPaymentMethod()
            } else {
                // This default-constructed DTO is also written to settings by doOnNext, exactly
                // like a backend answer.
                Observable.just(HasValidPaymentMethodResponseDto())
            }
        }.doOnNext {
            hasDefaultPaymentMethod = it.hasValidPaymentMethod
            sepaMandateApprovalMissing = it.sepaMandateApprovalMissing
            // With a valid method but no stored provider, or a stored GOOGLE_PAY while the flag is
            // off, the provider becomes M_LOGIN. Without a valid method it is cleared. A valid
            // method with a valid provider leaves the provider unchanged.
            when {
                it.hasValidPaymentMethod && !isLastPaymentProviderValid() -> {
                    lastUsedPaymentProvider = PaymentProvider.M_LOGIN
                }
                !it.hasValidPaymentMethod -> {
                    lastUsedPaymentProvider = null
                }
            }
        }
    }

}
