/*
 * Keeps push messaging in step with the user's state and registers this device's messaging token
 * with the backend. update runs on the IO dispatcher and checks three things in order: the
 * remote-config switch, the login state and the user's notification setting. If the user is logged
 * out or has notifications off, messaging auto-init is turned off and the stored token is cleared.
 * If the remote switch is off, update returns without touching either. When all checks pass,
 * auto-init is turned on and the token is fetched from the integrator's handler. It is then sent
 * to the backend with the host app and package name, and stored in the settings repository.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickMessagingHandler
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.DeviceRegisterRequest
import de.elnovel.mobitick.repository.SettingsRepository


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class UpdateMessagingUseCase(
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase(),
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    // the integrator's app scope, falling back to its activity scope
    private val messagingHandler: MobitickMessagingHandler =
        ValviNor.services.let { services ->
            when {
                // Construction fails with an IllegalStateException from error() when neither scope
                // implements MobitickMessagingHandler, so a default instance needs an integrator
                // that implements it.
                services.integratorAppScope is MobitickMessagingHandler ->
                    services.integratorAppScope as MobitickMessagingHandler
                services.integratorActivityScope is MobitickMessagingHandler ->
                    services.integratorActivityScope as MobitickMessagingHandler
                else -> error("integrator not found for ${MobitickMessagingHandler::class.java}")
            }
        },
    private val backendService: BackendService = ValviNor.services.backendService,
    private val config: MobitickConfig = ValviNor.services.config,
    private val settingsRepository: SettingsRepository = SettingsRepository(
        ValviNor.services.mobitickSharedPrefs
    ),
    private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase()
) {
    private fun userHasNotificationEnabled() = aboPropertiesUseCase.aboNotification

    suspend fun update(context: Context): Unit = withContext(Dispatchers.IO) {
        // Returning here skips every other step, so auto-init and the stored token keep whatever
        // state they had.
        if (!remoteConfigUseCase.isPushNotificationEnabled()) return@withContext
        val loggedIn = sessionUseCase.isLoggedInOnce()
        // check if user logged in
        if (!loggedIn) {
            // logged out, stop the push service
            messagingHandler.setFirebaseMessagingAutoInitEnabled(false)
            settingsRepository.clearPushDeviceToken()
            return@withContext
        }
        // check if users allow notifications
        if (!userHasNotificationEnabled()) {
            // notification disabled, stop the push service
            Timber.tag("notification").d("notification disabled")
            messagingHandler.setFirebaseMessagingAutoInitEnabled(false)
            settingsRepository.clearPushDeviceToken()
            return@withContext
        }
        // now init firebase
        messagingHandler.setFirebaseMessagingAutoInitEnabled(true)

        // get token
        val newRegistrationToken = messagingHandler.getFirebaseMessagingDeviceToken().orEmpty()
        // A null token from the handler becomes an empty string through orEmpty, so null and blank
        // tokens both stop here, with auto-init already enabled and nothing stored.
        if (newRegistrationToken.isBlank()) {
            Timber.tag("notification").d("new registration token is empty")
            return@withContext
        }
        Timber.tag("notification").d("new registration token $newRegistrationToken")

        val registerRequest = DeviceRegisterRequest(
            config.hostApp,
            context.packageName,
            newRegistrationToken
        )
        // The new token is not compared with the stored one, so every pass that reaches this point
        // registers again. If registerDevice throws, the exception leaves update before the token
        // is stored.
        val registerResponse = backendService.registerDevice(registerRequest)
        settingsRepository.pushDeviceToken = newRegistrationToken

        Timber.tag("notification").d("send token to backend $registerResponse")
    }
}
