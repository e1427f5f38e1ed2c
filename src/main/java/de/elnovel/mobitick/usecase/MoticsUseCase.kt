/*
 * Wraps a motics handler behind RxJava observables and coroutine flows for initialization, client
 * id lookup, ticket signing, version and expiration info. clientId and sign both start from
 * initialize(), so every subscription runs the handler's init again before the dependent call. A
 * 406 error code during init persists a rejected-device flag in settings, and later
 * initializations then emit false without calling the handler. The Rx paths run on the io
 * scheduler, deliver on the Android main thread and pass through retryWithDelay(3, 200 ms).
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.anayltics.eventMotics
import de.elnovel.mobitick.anayltics.eventMoticsClientIdError
import de.elnovel.mobitick.anayltics.eventMoticsInitError
import de.elnovel.mobitick.anayltics.eventMoticsSignError
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickMoticsHandler
import de.elnovel.mobitick.api.MobitickMoticsResultCode
import de.elnovel.mobitick.api.MobitickMoticsResultType
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.model.ClientId
import de.elnovel.mobitick.reactive.retryWithDelay
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.repository.TicketRepository

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.schedulers.Schedulers


import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Each dependency defaults to the shared ValviNor services, so callers only pass replacements, for
 * example in tests.
 */
class MoticsUseCase(
    private val mobitickMoticsHandler: MobitickMoticsHandler = ValviNor.services.defaultMoticsHandler(),
    private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase(),
    private val ticketRepository: TicketRepository = ValviNor.services.database.ticketRepo,
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
) {

    /**
     * Cold observable that emits a single Boolean and completes instead of erroring; the outer
     * catch only covers exceptions thrown while starting init, not ones thrown later inside the
     * handler's callback.
     */
    fun initialize(): Observable<Boolean> {
        return Observable.create { emitter ->
            try {
                // A stored rejection skips the handler entirely and reports false.
                if (isRejectedDevice()) {
                    emitter.onNext(false)
                    emitter.onComplete()
                } else {
                    mobitickMoticsHandler.moticsInit { result ->
                        tracking().eventMotics(result)

                        // The flag is persisted, so once a 406 arrives, every later initialize()
                        // and supportDynamicTickets call sees a rejected device.
                        if (result.errorCode == 406) {
                            Timber.tag("motics").d("Device Rejected")
                            settingsRepository.moticsRejectedDevice = true
                        }

                        // After migration or keystore failures, secure state is removed from
                        // active tickets; unless the result type is SUCCESS, false is still
                        // emitted below.
                        if (result.result == MobitickMoticsResultType.MIGRATION_ERROR || result.result == MobitickMoticsResultType.KEYSTORE_ERROR || result.resultCode == MobitickMoticsResultCode.KEYSTORE_ERROR) {
                            ValviNor.log.e("MoticsUseCase", "${result.result} ${result.resultCode} remove security from existing tickets")
                            ticketRepository.clearSecureFromActiveTickets()
                        }

                        if (result.result == MobitickMoticsResultType.SUCCESS) {
                            try {
                                // Caching the client id is best effort: a throw or null id is
                                // ignored so a successful init still emits true.
                                mobitickMoticsHandler.moticsClientId().let { id -> if (id != null) aboPropertiesUseCase.moticsClientId = id }
                            } catch (ignore: Throwable) {
                            }

                            emitter.onNext(true)
                            emitter.onComplete()
                        } else {
                            emitter.onNext(false)
                            emitter.onComplete()
                        }
                    }
                }
            } catch (e: Throwable) {
                tracking().eventMoticsInitError(e::class.simpleName + " " + e.message)
                emitter.onNext(false)
                emitter.onComplete()
            }
        }
    }

    val version: Flow<Result<String>>
        get() {
            return callbackFlow<Result<String>> {
                // The callback sits in a nullable var so that once the collector cancels,
                // awaitClose clears it and a late handler answer is dropped rather than sent to a
                // closed channel; trySendBlocking may block the handler's thread while the buffer
                // is full.
                var callback: ((Result<String>) -> Unit)? = {
                    trySendBlocking(it)
                }
                mobitickMoticsHandler.moticsVersion {
                    // A null version becomes a failure result; the flow stays open after sending
                    // until the collector cancels.
                    if (it != null) callback?.invoke(Result.success(it))
                    else callback?.invoke(Result.failure(MoticsVersionNotFoundException()))
                }
                awaitClose {
                    callback = null
                }
            }
        }

    val expirationInfo: Flow<Result<Date>>
        get() {
            return callbackFlow<Result<Date>> {
                var callback: ((Result<Date>) -> Unit)? = {
                    trySendBlocking(it)
                }
                // Same callback pattern as version, with a null date mapped to
                // MoticsExpirationDateNotFoundException.
                mobitickMoticsHandler.moticsExpirationInfo {
                    if (it != null) callback?.invoke(Result.success(it))
                    else callback?.invoke(Result.failure(MoticsExpirationDateNotFoundException()))
                }
                awaitClose {
                    callback = null
                }
            }
        }

    fun isRejectedDevice(): Boolean {
        return settingsRepository.moticsRejectedDevice
    }

    /**
     * True unless a 406 rejection has been stored.
     */
    val supportDynamicTickets: Boolean
        get() {
            return !isRejectedDevice()
        }

    val clientId: Observable<ClientId>
        get() {
            return initialize()
                .flatMap {
                    // The id is cached in the abo properties before wrapping; a null id raises
                    // MoticsClientIdNotFoundException, which reaches retryWithDelay and
                    // resubscribes the whole chain, init included.
                    mobitickMoticsHandler.moticsClientId()
                        ?.also { id -> aboPropertiesUseCase.moticsClientId = id }
                        ?.let { Observable.just(ClientId(it)) }
                        ?: Observable.error<ClientId>(MoticsClientIdNotFoundException())
                }.retryWithDelay(3, 200L, TimeUnit.MILLISECONDS)
                .doOnError { tracking().eventMoticsClientIdError(it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    fun sign(static: ByteArray, timeOffset: Int?): Observable<ByteArray> {
        return initialize()
            .flatMap { signStaticTicket(static, timeOffset) }
            .retryWithDelay(3, 200L, TimeUnit.MILLISECONDS)
            .doOnError { tracking().eventMoticsSignError(it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun signStaticTicket(static: ByteArray, timeOffset: Int?): Observable<ByteArray> {
        // A null timeOffset is signed as 0, and a null signature becomes an IllegalStateException
        // with the message "no dynamic ticket", which feeds the retry and error tracking.
        return Observable.fromCallable<ByteArray> { mobitickMoticsHandler.moticsSign(static, timeOffset ?: 0) ?: error("no dynamic ticket") }
            .retryWithDelay(3, 200L, TimeUnit.MILLISECONDS)
            .doOnError { tracking().eventMoticsSignError(it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

// Finds the integrator's motics handler, preferring the app scope over the activity scope.
private fun ServiceLocator.defaultMoticsHandler(): MobitickMoticsHandler {
    integratorAppScope
        .let {
            if (it is MobitickMoticsHandler) {
                return it
            }
        }
    integratorActivityScope
        .let {
            if (it is MobitickMoticsHandler) {
                return it
            }
        }
    // Reached only when neither scope implements the handler, so the default constructor argument
    // of MoticsUseCase throws.
    error("integrator not found for " + MobitickMoticsHandler::class.java)
}
