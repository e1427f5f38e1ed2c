/*
 * Maps a throwable to an ExceptionEvent for the UI. The event type starts as OTHER, and the when
 * block replaces it using the first branch that matches, in this order: socket or unknown-host
 * failures, expired auth, invalid credentials, then HTTP 503. Expired auth also logs the user out
 * through LoginManager.
 */
package de.rendavia.ui.errors

import android.content.Context
import android.net.wifi.WifiManager
import de.rendavia.core.exception.InvalidCredentialsException
import de.rendavia.core.exception.ResponseException
import de.rendavia.core.exception.oauth.AuthExpiredException
import de.rendavia.core.sso.LoginManager
import de.rendavia.ui.model.errors.ErrorType
import de.rendavia.ui.model.errors.ExceptionEvent
import java.io.IOException
import java.net.HttpURLConnection.HTTP_UNAVAILABLE
import java.net.SocketException
import java.net.UnknownHostException
import javax.inject.Inject
import retrofit2.HttpException

class ExceptionUiHandlerImpl @Inject constructor(
    private val context: Context,
    private val loginManager: LoginManager,
) : ExceptionUiHandler {

    override fun handle(throwable: Throwable): ExceptionEvent {
        val eventBuilder = ExceptionEvent.builder()
            .throwable(throwable)
            .type(ErrorType.OTHER)
        when {
            throwable is SocketException || throwable is UnknownHostException -> {
                try {
                    // Only a WifiManager that exists and reports Wi-Fi disabled gives NO_INTERNET.
                    // A null manager or enabled Wi-Fi gives NETWORK.
                    val wifiManager = context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    if (wifiManager != null && !wifiManager.isWifiEnabled) {
                        eventBuilder.type(ErrorType.NO_INTERNET)
                    } else {
                        eventBuilder.type(ErrorType.NETWORK)
                    }
                } catch (e: SecurityException) {
                    eventBuilder.type(ErrorType.NO_INTERNET)
                }
            }
            (throwable is AuthExpiredException) ||
                ((throwable is IOException) && (throwable.cause is AuthExpiredException)) -> {
                eventBuilder.type(ErrorType.AUTH_EXPIRED)
                // Logout runs every time this branch matches, so handle has a side effect for auth
                // errors.
                loginManager.logout()
            }
            throwable is InvalidCredentialsException -> {
                eventBuilder.type(ErrorType.INVALID_CREDENTIALS)
            }
            (throwable is ResponseException && throwable.getResponseCode() == HTTP_UNAVAILABLE) ||
                (throwable is HttpException && throwable.code() == HTTP_UNAVAILABLE) -> {
                eventBuilder.type(ErrorType.MAINTENANCE)
            }
        }
        return eventBuilder.build()
    }
}
