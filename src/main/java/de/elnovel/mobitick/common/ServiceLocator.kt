/*
 * Builds and holds the SDK's shared services, most of them created lazily on first access so
 * nothing is built until a caller needs it. The companion functions hold the wiring for the
 * authentication, backend and tracking clients, and the instance properties feed them the context,
 * config, shared prefs and tracking that other properties create. Reaching backendService builds
 * authService first, which in turn builds mobitickSharedPrefs and tracking. Activity-bound state,
 * the biometric service and the activity integrator, stays in its default until initActivityScope
 * is called from an activity.
 */
package de.elnovel.mobitick.common

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.elnovel.mobitick.anayltics.DefaultAuditTracker
import de.elnovel.mobitick.anayltics.MatomoTracker
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.api.HeadlessMobitickIntegratorActivityScope
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickConfigTracking
import de.elnovel.mobitick.api.MobitickIntegratorActivityScope
import de.elnovel.mobitick.api.MobitickIntegratorAppScope
import de.elnovel.mobitick.api.MobitickTrackingHandler
import de.elnovel.mobitick.api.auth.MobitickAuthService
import de.elnovel.mobitick.api.auth.MobitickAuthServiceImpl
import de.elnovel.mobitick.encryption.prefs.EncryptedSharedPrefsFactory
import de.elnovel.mobitick.error.QueueErrorHandler
import de.elnovel.mobitick.error.handler.ErrorHandler
import de.elnovel.mobitick.events.DefaultEventHandler
import de.elnovel.mobitick.events.EventHandler
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.BasicAuthInterceptor
import de.elnovel.mobitick.http.HttpClient
import de.elnovel.mobitick.http.MTHeadersHttpRequestInterceptor
import de.elnovel.mobitick.http.RestClient
import de.elnovel.mobitick.http.UserAuthInterceptor
import de.elnovel.mobitick.repository.AboMarketingRepository
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.MobitickDatabase
import de.elnovel.mobitick.repository.SessionRepository
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.repository.SharedPrefs

class ServiceLocator(applicationContext: Context, integrator: MobitickIntegratorAppScope, val config: MobitickConfig, val test: Boolean = false) {

    companion object {

        /**
         * Builds a session and an abo repository over the same shared prefs, plus a client with
         * its own HttpClient. The UserAuthInterceptor is added only after the auth service exists
         * because it needs that instance, while the service needs the rest client first.
         * Interceptors end up in the order basic auth (only when configured), headers, user auth.
         */
        internal fun createAuthService(encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory, sharedPrefs: SharedPrefs, context: Context, config: MobitickConfig, tracking: Tracking): MobitickAuthService {
            val sessionRepository = SessionRepository(sharedPrefs, encryptedSharedPrefsFactory)
            val aboRepository = AboRepository(sharedPrefs)

            val httpClient = HttpClient(config.environment.ssl)
            if (config.basicAuth.isNotEmpty()) {
                httpClient.addRequestInterceptor(BasicAuthInterceptor(config.basicAuth))
            }
            httpClient.addRequestInterceptor(MTHeadersHttpRequestInterceptor(context.getUserApp(), context.getUserDevice()))
            val authRestClient = RestClient(httpClient, Json(), true)
            val authService = MobitickAuthServiceImpl(context, sessionRepository, aboRepository, config.environment, authRestClient, tracking)
            httpClient.addRequestInterceptor(UserAuthInterceptor(authService))
            return authService
        }

        /**
         * The backend client gets its own HttpClient with interceptors in the order basic auth (if
         * non-empty), user auth wrapping the given auth service, then headers.
         */
        internal fun createBackendService(context: Context, config: MobitickConfig, service: MobitickAuthService): BackendService {
            val httpClient = HttpClient(config.environment.ssl)
            if (config.basicAuth.isNotEmpty()) {
                httpClient.addRequestInterceptor(BasicAuthInterceptor(config.basicAuth))
            }
            httpClient.addRequestInterceptor(UserAuthInterceptor(service))
            httpClient.addRequestInterceptor(MTHeadersHttpRequestInterceptor(context.getUserApp(), context.getUserDevice()))
            val backendRestClient = RestClient(httpClient, Json(), true)

            return BackendService(config.environment, backendRestClient)
        }

        /**
         * Events fan out to two trackers; managedByHost is true only when config.tracking is
         * CONFIGURED_BY_HOST_APP.
         */
        internal fun createTracking(context: Context, config: MobitickConfig, sharedPrefs: SharedPrefs, trackingIntegrator: MobitickTrackingHandler): Tracking {
            return Tracking(tracker = listOf(
                    MatomoTracker(siteUrl = config.environment.trackingURL, siteId = config.environment.trackingSite, ssl = config.environment.ssl, context = context, sharedPrefs = sharedPrefs, integratorTrackingHandler = trackingIntegrator, managedByHost = config.tracking == MobitickConfigTracking.CONFIGURED_BY_HOST_APP),
                    DefaultAuditTracker(context = context)
            ))
        }

    }

    /**
     * The test flag is passed to the encrypted prefs factory; first access also creates
     * mobitickSharedPrefs and tracking if they are not built yet.
     */
    val authService: MobitickAuthService by lazy {
        val factory = EncryptedSharedPrefsFactory(applicationContext, mobitickSharedPrefs, test)
        createAuthService(factory, mobitickSharedPrefs, applicationContext, config, tracking)
    }

    val backendService: BackendService by lazy {
        createBackendService(applicationContext, config, authService)
    }

    val database: MobitickDatabase by lazy {
        MobitickDatabase(applicationContext)
    }

    val tracking: Tracking by lazy {
        createTracking(applicationContext, config, mobitickSharedPrefs, integrator)
    }

    val logService: LogService by lazy {
        MobitickLogService(database)
    }

    val integratorAppScope: MobitickIntegratorAppScope = integrator
    /**
     * Starts as a headless scope and is replaced by initActivityScope.
     */
    var integratorActivityScope: MobitickIntegratorActivityScope = HeadlessMobitickIntegratorActivityScope()

    /**
     * The app scope is checked first, so if both scopes implement T the app scope is returned. If
     * neither does, it throws IllegalStateException naming the requested class.
     */
    inline fun <reified T> getIntegrator(): T {
        return when {
            integratorAppScope is T -> integratorAppScope
            integratorActivityScope is T -> integratorActivityScope
            else -> throw IllegalStateException("integrator not found for ${T::class.java}")
        } as T
    }

    /**
     * Declared after the lazy blocks that use it; this works because those blocks run only on
     * first access, after construction.
     */
    val mobitickSharedPrefs: SharedPrefs by lazy {
        SharedPrefs(applicationContext)
    }

    val settingsRepository: SettingsRepository by lazy {
        SettingsRepository(mobitickSharedPrefs)
    }

    val aboMarketingRepository: AboMarketingRepository by lazy {
        AboMarketingRepository(applicationContext)
    }

    val errorHandler: ErrorHandler by lazy {
        QueueErrorHandler()
    }

    val eventHandler: EventHandler by lazy {
        DefaultEventHandler()
    }

    val cacheService: CacheService by lazy {
        InMemoryCacheService()
    }

    /**
     * Each call replaces both the biometric service and the activity scope, binding them to the
     * given activity.
     */
    fun initActivityScope(activity: AppCompatActivity, integrator: MobitickIntegratorActivityScope) {
        biometricService = BiometricService(activity)
        integratorActivityScope = integrator
    }

    /**
     * Null until initActivityScope has run.
     */
    var biometricService: BiometricService? = null
}
