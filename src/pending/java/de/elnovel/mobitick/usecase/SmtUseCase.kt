/*
 * Puts the integrator's SMT calls behind Observables: initialization, client id lookup and signing
 * of static ticket bytes. getClientId and sign first run initialize, which turns smtInit's
 * callback into a single Boolean, and then chain their own step onto it. Each public call runs on
 * the IO scheduler, delivers on the main thread and passes through retryWithDelay. Signing uses
 * the caller's time offset when one is given, otherwise the offset that TimeOffsetUseCase emits.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickSmtResultCode
import de.elnovel.mobitick.reactive.rxjava.AndroidSchedulers
import de.elnovel.mobitick.reactive.retryWithDelay
import de.elnovel.mobitick.reactivex.Observable
import de.elnovel.mobitick.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SmtUseCase {
    private val integrator = ValviNor.services.integrator
    private val timeOffsetUseCase = TimeOffsetUseCase()

    /**
     * Carries the id string as a typed value through the stream.
     */
    class ClientId(val id: String)

    private fun signStaticTicket(static: ByteArray, timeOffset: Long): Observable<ByteArray> {
        return Observable.fromCallable {
            // toInt keeps only the low 32 bits of the Long offset, so offsets outside the Int
            // range wrap around. A null result from smtSign becomes an error that reaches
            // retryWithDelay (count 3, 200 ms).
            integrator.smtSign(static, timeOffset.toInt())
                ?: throw IllegalStateException("no dynamic ticket")
        }
            .retryWithDelay(3, 200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getClientId(): Observable<ClientId> {
        return initialize().flatMap {
            val clientId = integrator.smtClientId()
            // A missing id becomes a ClientIdNotFoundException error on the stream.
            if (clientId == null) {
                Observable.error(ClientIdNotFoundException())
            } else Observable.just(ClientId(clientId))
        }
            .retryWithDelay(3, 200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun initialize(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        try {
            // Both callback outcomes, and any exception thrown by smtInit, end in exactly one
            // Boolean followed by completion, so a failed init shows up as false rather than as an
            // error.
            integrator.smtInit {
                // an expiring release certificate still counts as a successful init
                if (it == MobitickSmtResultCode.SUCCESS || it == MobitickSmtResultCode.WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE) {
                    emitter.onNext(true)
                    emitter.onComplete()
                } else {
                    emitter.onNext(false)
                    emitter.onComplete()
                }
            }
        } catch (e: Exception) {
            emitter.onNext(false)
            emitter.onComplete()
        }
    }.retryWithDelay(3, 500, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    fun sign(
        static: ByteArray,
        timeOffset: Long? = null
    ): Observable<ByteArray> {
        return initialize().flatMap {
            timeOffsetUseCase.get()
        }.flatMap {
            // An explicit offset wins over the fetched one: sign(bytes) signs with the offset from
            // TimeOffsetUseCase, while sign(bytes, 0) signs with 0.
            signStaticTicket(
                static,
                timeOffset ?: it
            )
        }
            .retryWithDelay(3, 200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
