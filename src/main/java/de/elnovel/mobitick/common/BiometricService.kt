/*
 * Wraps an AndroidX BiometricPrompt tied to one FragmentActivity and reports outcomes as events on
 * an RxJava subject. Callers subscribe to authResults, then call authenticate with prompt info.
 * The prompt callbacks run on a private single-thread executor and push Success, Failure or Error
 * onto the subject. The executor is shut down when the activity is destroyed, so the service
 * should not be used after that.
 */
package de.elnovel.mobitick.common

import android.app.KeyguardManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The biometric service is used to manage, execute and get results of a user authentication.
 */
class BiometricService(private val activity: FragmentActivity) {

    /**
     * A PublishSubject gives subscribers only the results emitted after they subscribe. Events
     * arrive on the executor thread, not the main thread.
     */
    val authResults: Subject<Result> = PublishSubject.create()

    private val executor: Executor = Executors.newSingleThreadExecutor()
    private val prompt = BiometricPrompt(
        activity,
        executor,
        BiometricPromptCallbacks()
    )

    /**
     * The executor is declared as Executor but created by newSingleThreadExecutor, so the cast to
     * ExecutorService holds.
     */
    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) (executor as ExecutorService).shutdown()
        })
    }

    fun authenticate(promptInfo: BiometricPrompt.PromptInfo) {
        prompt.authenticate(promptInfo)
    }

    fun cancelAuthentication() {
        prompt.cancelAuthentication()
    }

    /**
     * True only when canAuthenticate returns 0 for the authenticator flags passed here.
     */
    fun isBiometricAvailable() = BiometricManager.from(activity)
        .canAuthenticate(
            255
        ) == 0


    /**
     * True on every SDK level except Q; on Q it is true only when biometric authentication is not
     * available.
     */
    fun isDeviceCredentialsAvailable(): Boolean {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.Q || !isBiometricAvailable()
    }


    /**
     * Asks KeyguardManager whether a secure lock screen is configured.
     */
    fun isDeviceSecure() = activity.getSystemService(KeyguardManager::class.java).isDeviceSecure

    private inner class BiometricPromptCallbacks : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            authResults.onNext(
                Result.Error(
                    errorCode
                )
            )
        }

        /**
         * Called when a biometric is read but not recognised; the prompt stays open, so more
         * results can follow.
         */
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            authResults.onNext(Result.Failure)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            authResults.onNext(Result.Success)
        }

    }

    /**
     * Error keeps the prompt's error code, so subscribers can tell cancellation and lockout apart
     * from other errors.
     */
    sealed class Result {
        object Success : Result()
        object Failure : Result()
        class Error(val errorCode: Int) : Result()
    }
}
