package de.elnovel.mobitick.common

import android.app.KeyguardManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import q.e_2
import q.f_2
import uf.b_2
import uf.d_2

/**
 * The biometric service is used to manage, execute and get results of a user authentication.
 */
class BiometricService(private val activity: FragmentActivity) {

    /**
     * Each callback emits one Result here: Success, Failure, or Error carrying its code.
     */
    val authResults: d_2<Result> = b_2.e0()

    /**
     * Single thread, so work handed to it runs one task at a time, in order.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val prompt = f_2(
        activity,
        executor,
        BiometricPromptCallbacks()
    )

    fun authenticate(promptInfo: f_2.d_2) {
        prompt.a(promptInfo)
    }

    fun cancelAuthentication() {
        prompt.c()
    }

    fun isBiometricAvailable() = e_2.g(activity)
        .a(
            255
        ) == 0


    /**
     * On API 29 (Q) this is true only when isBiometricAvailable() is false. On every other level
     * it is always true.
     */
    fun isDeviceCredentialsAvailable(): Boolean {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || !isBiometricAvailable()
    }


    /**
     * isDeviceSecure requires API 23 or later.
     */
    fun isDeviceSecure() = activity.getSystemService(KeyguardManager::class.java).isDeviceSecure

    private inner class BiometricPromptCallbacks : f_2.a_2() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            authResults.c(
                Result.Error(
                    errorCode
                )
            )
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            authResults.c(Result.Failure)
        }

        override fun onAuthenticationSucceeded(result: f_2.b_2) {
            super.onAuthenticationSucceeded(result)
            authResults.c(Result.Success)
        }

    }

    sealed class Result {
        object Success : Result()
        object Failure : Result()
        class Error(val errorCode: Int) : Result()
    }
}
