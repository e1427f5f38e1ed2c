/*
 * Exposes the signed-in user's session from the auth service as RxJava observables, coroutine
 * flows and suspend calls, and checks the session against the backend. The username and
 * login-state streams map each emitted session. The suspend getters read the current session and
 * throw NoSessionError when it is not authenticated. validate keeps the stored token, rebuilds the
 * session from the backend response and saves it. If that fails, it reports to a crashlytics
 * handler in test environments and logs out on a security error.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.auth.MobitickAuthService
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.BackendService
import timber.log.Timber
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx3.asFlow

/**
 * Both collaborators default to the shared ValviNor.services instances; passing others replaces
 * them.
 */
class SessionUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val authService: MobitickAuthService = ValviNor.services.authService
) {

    @Deprecated(message = "replace to flow implementation", replaceWith = ReplaceWith("username"))
    val usernameObservable: Observable<String> = authService.sessionObservable.map { it.username }

    // Maps every emitted session to its username
    val usernameFlow: Flow<String> = object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            authService.sessionFlow.collect(object : FlowCollector<MobitickSession> {
                override suspend fun emit(value: MobitickSession) {
                    collector.emit(value.username)
                }
            })
        }
    }

    private fun getCurrentSession(): Observable<MobitickSession> {
        // take(1) completes after the first session, so callers get one value and no later
        // changes.
        return authService.sessionObservable.take(1)
    }

    suspend fun getUserId(): String {
        val session = authService.getSession()
        // An unauthenticated session counts as missing, so callers must handle NoSessionError.
        if (!session.isAuthenticated) throw NoSessionError()

        return session.userId
    }

    private suspend fun getAuthToken(): String {
        val session = authService.getSession()
        if (!session.isAuthenticated) throw NoSessionError()

        return session.authToken
    }

    /**
     * Blocks the calling thread until getUserId returns and rethrows its NoSessionError.
     */
    fun getUserIdBlocking(): String = runBlocking {
        getUserId()
    }

    // Maps every emitted session to its authentication state
    fun isLoggedIn(): Flow<Boolean> {
        val sessionFlow = authService.sessionFlow
        return object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                sessionFlow.collect(object : FlowCollector<MobitickSession> {
                    override suspend fun emit(value: MobitickSession) {
                        collector.emit(value.isAuthenticated)
                    }
                })
            }
        }
    }

    fun isLoggedInMaybe(): Observable<Boolean> {
        return getCurrentSession().map { it.isAuthenticated }
    }

    fun isLoggedInObservable(): Observable<Boolean> {
        return authService.sessionObservable.map { it.isAuthenticated }
    }

    suspend fun isLoggedInOnce(): Boolean {
        val result = isLoggedInMaybe()
        // first() takes the single value that take(1) yields; if the observable completes without
        // a value, it throws NoSuchElementException.
        return result.asFlow().first()
    }

    suspend fun validate() {
        try {
            // The token is read first, so a NoSessionError reaches the catch before any backend
            // call. The old token is kept because the response supplies only userId and email.
            val previousToken = getAuthToken()
            val response = backendService.validateSession()
            val session = MobitickSession(
                userId = response.userId,
                username = response.email,
                authToken = previousToken,
                changed = System.nanoTime()
            )
            authService.saveSession(session, {})
        } catch (throwable: Throwable) {
            // Reporting happens only in test environments; elsewhere the error is checked only for
            // logout.
            val enviroment = ValviNor.services.config.environment
            if (enviroment.isTestEnviroment()) {
                Timber.tag("session").d(throwable)
                val services = ValviNor.services
                // The crashlytics handler is provided either by the app scope or the activity scope
                val crashlyticsHandler: MobitickCrashlyticsHandler = when {
                    // The app scope is checked first, so it wins if both scopes implement the
                    // handler. If neither does, the thrown IllegalStateException leaves validate
                    // and the logout below is skipped.
                    services.integratorAppScope is MobitickCrashlyticsHandler ->
                        services.integratorAppScope as MobitickCrashlyticsHandler
                    services.integratorActivityScope is MobitickCrashlyticsHandler ->
                        services.integratorActivityScope as MobitickCrashlyticsHandler
                    else -> throw IllegalStateException(
                        "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
                    )
                }
                crashlyticsHandler.recordException(
                    ex = throwable, keys = mapOf(
                        "session" to "invalid?",
                        "reason" to if (throwable is RestError) throwable.type.name else "unknown ${throwable.message}",
                        "code" to if (throwable is RestError) throwable.code.toString() else "-"
                    )
                )
            }
            // Only SECURITY_ERROR logs out; every other failure, NoSessionError included, is
            // swallowed and validate returns normally.
            if ((throwable as? RestError)?.type == ErrorType.SECURITY_ERROR) {
                authService.logout({}, {})
            }
        }
    }

    /**
     * Unlike validate, this saves no session and lets every error propagate, so no token is
     * returned when validation fails.
     */
    suspend fun validateAndGetAuthToken(): String {
        val token = getAuthToken()
        backendService.validateSession()
        return token
    }
}
