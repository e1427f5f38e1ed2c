/*
 * Runs a set of resume handles each time `execute` is subscribed. First it compares the stored
 * language with the device locale and notifies language-change handles if they differ. Next it
 * passes the reason through every reason-provider handle, and loads backend info only when a data
 * handle wants it. It then runs all eligible refresh and data handles together. A failure in any
 * one handle is recorded and swallowed, so the combined Completable still completes. The filtered
 * handle views are recomputed from `handles` on every access.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.reactive.retryWithDelay
import de.elnovel.mobitick.repository.OnResumeRepository
import de.elnovel.mobitick.usecase.resume.AskForNotificationPermissionHandle
import de.elnovel.mobitick.usecase.resume.CleanupLogResumeHandle
import de.elnovel.mobitick.usecase.resume.DeprecationResumeHandle
import de.elnovel.mobitick.usecase.resume.EventSyncResumeHandle
import de.elnovel.mobitick.usecase.resume.ProductCatalogResumeHandle
import de.elnovel.mobitick.usecase.resume.RunTimeoutResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateActiveTicketsHandle
import de.elnovel.mobitick.usecase.resume.UpdateAdResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateAnnouncementResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateCartResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateFavoritesResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateHasAboResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateMessagingTokenHandle
import de.elnovel.mobitick.usecase.resume.UpdatePaymentMethodResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateRemoteConfigResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateRevokeResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateSettingsResumeHandle
import de.elnovel.mobitick.usecase.resume.UpdateStationsHandle
import de.elnovel.mobitick.usecase.resume.ValidateSessionResumeHandle



import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * If `defaultHandles` is null, the built-in list below is used. The default crash handler throws
 * at construction when no integrator scope provides one.
 */
class OnResumeUseCase internal constructor(
    resumeRepository: OnResumeRepository = OnResumeRepository(),
    private val languageProvider: LanguageProvider = SettingsUseCase(),
    private val loadBackendInfoUseCase: LoadBackendInfoUseCase = LoadBackendInfoUseCase(),
    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler = integratorCrashlyticsHandler(),
    defaultHandles: List<OnResumeHandle>? = null
) {

    @Deprecated(
        message = "use jetpack compose hooks. LifecycleEventEffect(Lifecycle.Event.ON_RESUME)",
        replaceWith = ReplaceWith("LifecycleEventEffect(Lifecycle.Event.ON_RESUME)")
    )
    val observeOnResume: Observable<Boolean> = onResumeSubject

    /**
     * Each reason provider, in `handles` order, receives the reason returned by the previous one.
     * With no providers, for example, `AppResumed` passes through unchanged into the
     * `DefaultResumeContext`.
     */
    private fun changeReason(context: Context, reason: OnResumeReason): OnResumeContext =
        reasonProvider
            .fold(reason) { reason, performer ->
                performer.changeReasonToPerformOnResume(reason)
            }
            .let { DefaultResumeContext(context, it) }

    private fun executeHandles(
        onResumeContext: OnResumeContext
    ): Completable = (getHandlesRefreshWithoutData(onResumeContext) + getHandlesRefreshWithData(onResumeContext)).let {
        // The empty case returns `complete()` directly instead of zipping an empty list. The
        // zipped value is discarded, so the Completable only signals that every handle Single has
        // finished.
        if (it.isEmpty()) Completable.complete()
        else Single.zip(it) { Single.just(Unit) }.ignoreElement()
    }

    private val dataHandles: List<OnResumeHandleRefreshWithData>
        get() = handles.filterIsInstance<OnResumeHandleRefreshWithData>()

    private fun getHandlesRefreshWithData(
        onResumeContext: OnResumeContext
    ): List<Single<Unit>> = if (onResumeContext is DataResumeContext) {
        // Data handles only run when the context was upgraded to a `DataResumeContext` by
        // `loadDataFromBackendIfNeccessary`; otherwise none of them run.
        dataHandles
            .filter { it.shouldRunResume(onResumeContext) }
            .map { handle ->
                handle.handleResume(onResumeContext)
                    .handleError(handle::class.java.simpleName)
            }
    } else {
        listOf()
    }

    private fun getHandlesRefreshWithoutData(onResumeContext: OnResumeContext): List<Single<Unit>> = refreshHandles
        .filter { it.shouldRunResume(onResumeContext) }
        .map { handle ->
            handle.handleResume(onResumeContext)
                .handleError(handle::class.java.simpleName)
        }

    private val languageChangeHandles
        get() = handles.filterIsInstance<OnResumeHandleLanguageChange>()

    private val reasonProvider
        get() = handles.filterIsInstance<OnResumeHandleReasonProvider>()

    private val refreshHandles
        get() = handles.filterIsInstance<OnResumeHandleRefresh>()

    /**
     * List order decides the order in which reasons are folded and language-change callbacks fire.
     * It also decides the order in which handle Singles are passed to zip.
     */
    val handles: List<OnResumeHandle> = defaultHandles ?: listOf(
        RunTimeoutResumeHandle(resumeRepository),
        DeprecationResumeHandle(),
        UpdateCartResumeHandle(),
        UpdatePaymentMethodResumeHandle(),
        UpdateRemoteConfigResumeHandle(),
        ProductCatalogResumeHandle(),
        UpdateRevokeResumeHandle(),
        UpdateAnnouncementResumeHandle(),
        UpdateActiveTicketsHandle(),
        UpdateHasAboResumeHandle(aboJumpUseCase = AboJumpUseCase(resumeRepository)),
        UpdateSettingsResumeHandle(),
        UpdateFavoritesResumeHandle(),
        EventSyncResumeHandle(),
        CleanupLogResumeHandle(),
        UpdateAdResumeHandle(),
        UpdateMessagingTokenHandle(),
        UpdateStationsHandle(),
        AskForNotificationPermissionHandle(),
        ValidateSessionResumeHandle()
    )

    /**
     * Errors are reported under the handle's class name, e.g. "onResume error in
     * UpdateCartResumeHandle", and only when crash reporting is enabled. `onErrorReturnItem` then
     * turns the failure into `Unit`, so one failing handle cannot fail the zip.
     */
    private fun Single<Unit>.handleError(message: String): Single<Unit> = doOnError { ex: Throwable ->
        if (mobitickCrashlyticsHandler.isCrashlyticsEnabled()) {
            mobitickCrashlyticsHandler.recordException(
                RuntimeException("onResume error in $message", ex),
                mapOf("type" to "onResume")
            )
        }
    }.onErrorReturnItem(Unit)

    private fun handleLanguageChange() {
        // The stored language is updated before the callbacks run, so a later resume with the same
        // locale does not notify again.
        if (languageProvider.language != Locale.getDefault().displayLanguage) {
            languageProvider.language =
                Locale.getDefault().displayLanguage
            languageChangeHandles.forEach { handler -> handler.onLanguageChange() }
        }
    }

    private fun loadDataFromBackendIfNeccessary(onResumeContext: OnResumeContext): Single<OnResumeContext> {
        // The backend is only contacted if at least one data handle accepts this context. Errors
        // here are not passed through `handleError`, so a load that still fails after
        // `retryWithDelay` fails the whole `execute` Completable.
        return if (dataHandles.isNotEmpty() && dataHandles.any { it.shouldRunResume(onResumeContext) }) {
            loadBackendInfoUseCase.executeObservable()
                .retryWithDelay(3, 1L, TimeUnit.SECONDS)
                .map<OnResumeContext> {
                    DataResumeContext(
                        onResumeContext.context,
                        onResumeContext.reason,
                        it
                    )
                }
                .firstOrError()
        } else Single.just(onResumeContext)
    }

    /**
     * All steps run at subscription rather than at call time, so the language check and reason
     * folding repeat for every subscriber.
     */
    fun execute(context: Context, reason: OnResumeReason = OnResumeReason.AppResumed): Completable = Single.just(context)
        .map {
            handleLanguageChange()
            it
        }
        .map { changeReason(it, reason) }
        .flatMap(this::loadDataFromBackendIfNeccessary)
        .flatMapCompletable { executeHandles(it) }

    companion object {
        /**
         * Lives in the companion, so every `OnResumeUseCase` instance exposes the same subject
         * through `observeOnResume`.
         */
        internal val onResumeSubject: PublishSubject<Boolean> = PublishSubject.create()

        // Finds the crashlytics handler in the integrator's app scope, else in its activity scope.
        private fun integratorCrashlyticsHandler(): MobitickCrashlyticsHandler {
            val integratorAppScope =
                ValviNor.services.integratorAppScope as? MobitickCrashlyticsHandler
            if (integratorAppScope != null) return integratorAppScope
            val integratorActivityScope =
                ValviNor.services.integratorActivityScope as? MobitickCrashlyticsHandler
            if (integratorActivityScope != null) return integratorActivityScope
            // Throws `IllegalStateException`, which aborts constructing the use case when no
            // handler is passed explicitly.
            error("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
        }
    }
}
