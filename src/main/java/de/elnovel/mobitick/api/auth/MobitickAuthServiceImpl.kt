/*
 * Signs a user in and out, keeps the session and the subscription flag in their repositories, and
 * reports each outcome through success and error callbacks. Login and setSession both fetch user
 * data from the backend, save a MobitickSession, then run the shared post-login steps (tracking,
 * settings, resume use case) before calling onSuccess. Logout clears the stored session whether or
 * not the backend call succeeds. saveSession is the single write path; it returns false after it
 * has already reported the failure, so callers simply stop.
 */
package de.elnovel.mobitick.api.auth

import android.annotation.SuppressLint
import android.content.Context
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventLoggedin
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.RestClient
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.SessionRepository
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.withContext
import timber.log.Timber

@SuppressLint("CheckResult")
internal class MobitickAuthServiceImpl(
  private val context: Context,
  private val sessionRepository: SessionRepository,
  private val aboRepository: AboRepository,
  environment: MobitickEnvironment,
  restClient: RestClient,
  private val tracking: Tracking,
) : MobitickAuthService {

  private val backendService: BackendService

  init {
    // The launch has its own SupervisorJob scope, so it is not cancelled with any caller; it
    // starts before backendService is assigned, and initSession does not use backendService.
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
      initSession()
    }

    backendService = BackendService(
      environment = environment,
      restClient = restClient,
    )
  }

  private suspend fun handleLogout() {
    sessionRepository.clearSession()
    // onErrorComplete turns a failing resume run into completion, so the logout itself cannot fail
    // here.
    OnResumeUseCase().execute(context = context, reason = OnResumeReason.Logout).onErrorComplete().subscribe { }
  }

  private suspend fun handleSuccessfullLogin(
    session: MobitickSession,
    onSuccess: (MobitickSession) -> Unit
  ) {
    // The event gets the flag's old value before it is set to true, so only the first login ever
    // reports false.
    tracking.eventLoggedin(sessionRepository.wasAlreadyLoggedin)
    sessionRepository.wasAlreadyLoggedin = true

    SettingsUseCase().handleSettingsAfterLogin()

    // Because errors become completion, onSuccess is still called on the main thread when the
    // resume use case fails.
    OnResumeUseCase().execute(context = context, reason = OnResumeReason.Login).onErrorComplete().observeOnMain().subscribe {
      onSuccess(session)
    }
  }

  private suspend fun initSession() {
    getSession()
  }

  override suspend fun getSession(): MobitickSession {
    return sessionRepository.getSession()
  }

  override val sessionFlow: Flow<MobitickSession>
    get() = sessionRepository.sessionFlow

  override val sessionObservable: Observable<MobitickSession>
    get() = sessionRepository.sessionFlow.asObservable()

  override suspend fun login(
    hostAppDto: HostAppDto,
    mloginAuthCode: String,
    mloginVerifier: String,
    onSuccess: (MobitickSession) -> Unit,
    onError: (MobitickAuthException) -> Unit
  ) {
    withContext(Dispatchers.IO) {
      try {
        // Two steps: the mLogin code and verifier are exchanged for an access token, which then
        // obtains the Mobitick session.
        val mLoginResponse = backendService.loginMLogin(
          authcode = mloginAuthCode,
          verificationCode = mloginVerifier,
          hostAppDto = hostAppDto
        )
        val mobitickResponse = backendService.loginMobitick(
          accessToken = mLoginResponse.accessToken, hostAppDto = hostAppDto
        )
        // The subscription flag is written before the session is saved, so it stays set even if
        // the save fails.
        aboRepository.hasAbo = mobitickResponse.hasActiveAbo

        val session = MobitickSession(
          userId = mobitickResponse.userId,
          username = mobitickResponse.username,
          authToken = mobitickResponse.session,
          changed = System.nanoTime()
        )
        // On failure saveSession has already called onError, on the IO dispatcher rather than
        // Main, so returning here is enough.
        val saveOk = saveSession(session = session, onError = onError)
        if (!saveOk) return@withContext

        withContext(Dispatchers.Main) {
          handleSuccessfullLogin(session, onSuccess)
        }
      } catch (throwable: Throwable) {
        ValviNor.services.logService.e("MobitickAuthService", "Error login", throwable)

        // Any failure in either backend call or in the post-login steps removes the stored
        // session.
        sessionRepository.clearSession(throwable)

        withContext(Dispatchers.Main) {
          onError(MobitickAuthException("login error", throwable))
        }

        // The error handler gets a new exception without the cause; the cause only goes to the log
        // and onError.
        ValviNor.services.errorHandler.handle(MobitickAuthException())
      }

    }
  }

  override suspend fun logout(
    onSuccess: () -> Unit,
    onError: (MobitickAuthException) -> Unit
  ) {
    withContext(Dispatchers.IO) {
      val session = getSession()

      // A session that is not authenticated counts as already logged out: onSuccess runs without a
      // backend call.
      if (!session.isAuthenticated) {
        withContext(Dispatchers.Main) {
          onSuccess()
        }

        return@withContext
      }

      try {
        backendService.logoutMobitick(session = session)
        handleLogout()
        withContext(Dispatchers.Main) {
          onSuccess()
        }
      } catch (throwable: Throwable) {
        // The local session is cleared even when the backend logout fails, so the user always ends
        // up logged out locally.
        handleLogout()
        withContext(Dispatchers.Main) {
          onError(MobitickAuthException(cause = throwable))
        }
      }
    }
  }

  override suspend fun saveSession(
    session: MobitickSession,
    onError: (MobitickAuthException) -> Unit
  ): Boolean {
    try {
      sessionRepository.setSession(session)
      return true
    } catch (exe: Exception) {
      // Crash reporting only happens in a test environment; onError and the false result happen in
      // every environment.
      if (ValviNor.services.config.environment.isTestEnviroment()) {
        Timber.tag("session").d(exe)
        val services = ValviNor.services
        // the crash handler is provided by the integrator, either app or activity scoped
        val crashlyticsHandler = when {
          // The app-scoped integrator wins when both scopes implement MobitickCrashlyticsHandler;
          // with neither, nothing is recorded.
          services.integratorAppScope is MobitickCrashlyticsHandler ->
            services.integratorAppScope as MobitickCrashlyticsHandler
          services.integratorActivityScope is MobitickCrashlyticsHandler ->
            services.integratorActivityScope as MobitickCrashlyticsHandler
          else -> null
        }
        crashlyticsHandler?.recordException(exe, mapOf("reason" to "save failure"))
      }

      onError(MobitickAuthException("session save error", exe))
      return false
    }
  }

  override suspend fun setSession(
    authToken: String,
    onSuccess: (MobitickSession) -> Unit,
    onError: (MobitickAuthException) -> Unit
  ) {
    withContext(Dispatchers.IO) {
      //yes, we need a instable session because we need the session for the request
      // but this session will be replaced in case of the request succeeded
      val initialMobitickSession = MobitickSession.authenticated(
        userId = "",
        username = "",
        authToken = authToken,
        changed = System.nanoTime()
      )

      // If this first save fails, no backend request is made.
      val saveOk = saveSession(session = initialMobitickSession, onError = onError)
      if (!saveOk) return@withContext

      try {
        val mobitickResponse = backendService.validateSession()

        // The username comes from the response's email field, and the token passed in is kept.
        val session = MobitickSession(
          userId = mobitickResponse.userId,
          username = mobitickResponse.email,
          authToken = authToken,
          changed = System.nanoTime()
        )

        aboRepository.hasAbo = mobitickResponse.hasActiveAbo

        // A successful save replaces the temporary session that has empty user data.
        val saveCompletedSessionOk = saveSession(session = session, onError = onError)
        if (!saveCompletedSessionOk) return@withContext

        // Unlike login, this runs on the IO dispatcher without switching to Main; onSuccess is
        // still delivered on main through observeOnMain.
        handleSuccessfullLogin(session, onSuccess)
      } catch (throwable: Throwable) {
        ValviNor.log.e("MobitickAuthService", "Error setSession", throwable)

        // This also removes the temporary session that was saved before validation.
        sessionRepository.clearSession(throwable)

        withContext(Dispatchers.Main) {
          onError(MobitickAuthException("set session error", throwable))
        }
      }
    }
  }
}
