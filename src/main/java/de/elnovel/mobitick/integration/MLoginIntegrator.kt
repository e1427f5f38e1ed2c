/*
 * Connects the host app to the mlogin sign-in flow and to the Mobitick backend session.
 * registerLauncher must run before the activity is started, so that showLogin and showRegister
 * have a launcher. Those two build an intent from the same request and page settings and launch
 * it. The result comes back to onLoginResult, which either exchanges the returned code through
 * MLoginViewModel or reports an error to MLoginView with a cancel flag. The portal and payment
 * screens are started directly, after the user id and name are set on the shared MLoginService.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.R
import de.elnovel.mlogin.MLoginConfiguration
import de.elnovel.mlogin.MLoginService
import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MAuthResponse
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.HostAppDto

class MLoginIntegrator(
    private val view: MLoginView,
    private val viewModel: MLoginViewModel,
    private val hostAppDto: HostAppDto,
    host: String,
    clientId: String,
    redirectUrl: String,
    private val payeeId: String,
) {

    /**
     * One service built from the constructor values makes every intent here. session() and logout
     * go through ValviNor.authService instead.
     */
    private val authService = MLoginService(MLoginConfiguration.valueOf(host), clientId, redirectUrl)
    /**
     * Stays null until registerLauncher runs. While it is null, showLogin and showRegister still
     * build an intent but launch nothing.
     */
    var loginLauncher: ActivityResultLauncher<Intent>? = null

    private fun authPageConfig(activity: Context): MOAuthPageConfig {
        return MOAuthPageConfig.Builder()
            .withToolbarColor(ContextCompat.getColor(activity, R.color.mt_text_white))
            .withSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.mt_secondary_light))
            .withTitle(true)
            .withExitButton(R.drawable.mt_ic_close)
            .build()
    }

    private fun authRequest(): MAuthRequest {
        return MAuthRequest.Builder().apply {
            withSSO(false)
            withLoginAction("widen_scope")
            withLocale("de_DE")
        }.build()
    }

    private fun loginInMobitick(response: MAuthResponse) {
        // Success and error both end at the view. A backend error is reported with canceled set to
        // false.
        viewModel.loginInMobitick(
            response = response,
            hostAppDto = hostAppDto,
            onSuccess = { session -> view.onLoginSuccessful(session) },
            onError = { ex -> view.onLoginError(ex, canceled = false) },
        )
    }

    fun logout(afterLogout: () -> Unit) {
        viewModel.logout(afterLogout)
    }

    fun onLoginResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK) {
            // The !! relies on an OK result always carrying an intent.
            loginInMobitick(MAuthResponse.fromIntent(data!!))
        } else {
            // This counts as canceled only when an error intent exists and its type is
            // USER_CANCELED. A missing intent or any other type gives false, and no throwable
            // reaches the view in either case.
            val canceled =
                (data != null) && (MAuthException.fromIntent(data).errType == MAuthException.Type.USER_CANCELED)
            view.onLoginError(null, canceled)
        }
    }

    fun registerLauncher(activity: AppCompatActivity) {
        // AndroidX requires this registration before the activity reaches STARTED, so it belongs
        // in onCreate or earlier.
        loginLauncher =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onLoginResult(it)
            }
    }

    suspend fun session(): MobitickSession? {
        return ValviNor.authService.getSession()
    }

    fun showLogin(activity: AppCompatActivity) {
        val intent = authService.makeLoginIntent(
            activity,
            authRequest(),
            authPageConfig(activity),
        )
        loginLauncher?.launch(intent)
    }

    fun showPaymentMethodsOverview(activity: Activity, userId: String, userName: String?) {
        // These are set on the service before the intent is made. They stay set for any later
        // intent from the same service.
        authService.apply {
            loggedInMLoginUserId = userId
            prefilledUsername = userName
        }
        activity.startActivity(authService.makePaymentMethodsOverviewIntent(activity, payeeId))
    }

    fun showPaymentRecoverableError(activity: Context, recoveryJson: String) {
        // Unlike the overview screens, this sets no user id or name before building the intent.
        activity.startActivity(authService.makePayAuthorizationErrorRecoveryIntent(activity, recoveryJson))
    }

    fun showPortalOverview(activity: Activity, userId: String, userName: String?) {
        authService.apply {
            loggedInMLoginUserId = userId
            prefilledUsername = userName
        }
        activity.startActivity(authService.makePortalOverviewIntent(activity))
    }

    fun showRegister(activity: AppCompatActivity) {
        val intent = authService.makeRegisterIntent(
            activity,
            authRequest(),
            authPageConfig(activity),
        )
        loginLauncher?.launch(intent)
    }
}
