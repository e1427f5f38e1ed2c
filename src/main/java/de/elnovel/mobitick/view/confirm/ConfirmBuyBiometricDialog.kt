/*
 * Asks the user to confirm a purchase through the shared biometric service and maps the outcome to
 * one of three callbacks. Construction subscribes to the service's result stream. show builds the
 * prompt and starts authentication, and it subscribes again first if an earlier result disposed
 * the subscription. After a success or error, no further results reach the callbacks until show
 * subscribes again. cancel and dismiss only ask the service to cancel.
 */
package de.elnovel.mobitick.view.confirm

import android.content.Context
import android.content.DialogInterface
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventBiometricError
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagenMitTicket
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.BiometricService
import de.elnovel.mobitick.reactive.invokeOnMainThread
import io.reactivex.rxjava3.disposables.Disposable
import androidx.biometric.BiometricPrompt

class ConfirmBuyBiometricDialog(
    private val context: Context,
    private val description: String,
    private val onConfirmed: () -> Unit,
    private val onCanceled: () -> Unit,
    private val onNoBiometricsSupport: () -> Unit
) : DialogInterface {
    
    /**
     * This is nullable: without a service, every call below is skipped, nothing is shown and no
     * callback ever fires.
     */
    private val biometricService: BiometricService? = ValviNor.services.biometricService
    
    private var subscription: Disposable? = null
    
    init {
        subscription = biometricService?.authResults?.subscribe { result ->
            handleBiometricResult(result)
        }
    }
    
    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle(context.getString(R.string.mt_buy_confirm_header))
        // When biometrics are unavailable, the credentials hint comes before the description,
        // separated by a blank line.
        if (biometricService?.isBiometricAvailable() == true) {
            builder.setDescription(description)
        } else {
            val creds = context.getString(R.string.mt_buy_confirm_device_credentials_hint)
            builder.setDescription("$creds\n\n$description")
        }
        // BiometricPrompt rejects a prompt that allows device credentials and also has a negative
        // button, so exactly one of the two is set.
        if (biometricService?.isDeviceCredentialsAvailable() == true) {
            builder.setDeviceCredentialAllowed(true)
        } else {
            builder.setNegativeButtonText(context.getString(R.string.mt_buy_confirm_cancel))
        }
        return builder.build()
    }
    
    private fun handleBiometricError(errorCode: Int) {
        // error codes for which a biometric confirmation cannot be used on this device
        if (setOf(12, 11, 14, 7, 9).contains(errorCode)) {
            onNoBiometricsSupport.invokeOnMainThread()
            return
        }
        // error 10 on a device without a secure lock screen is treated as missing support as well
        if (errorCode == 10 && biometricService?.isDeviceSecure() == false) {
            onNoBiometricsSupport.invokeOnMainThread()
            return
        }
        // Any other code is tracked twice, as a generic usage failure and with the raw code,
        // before the cancel callback runs.
        tracking().eventNutzungFehlgeschlagenMitTicket(null, Tracking.NutzungFehlgeschlagenMitTicketType.BIOMETRIE_ERROR, null)
        tracking().eventBiometricError(errorCode)
        onCanceled.invokeOnMainThread()
    }
    
    private fun handleBiometricResult(result: BiometricService.Result) {
        when (result) {
            is BiometricService.Result.Success -> {
                // Disposing before the callback stops later results on this stream from reaching
                // this dialog.
                subscription?.dispose()
                onConfirmed.invokeOnMainThread()
            }
            is BiometricService.Result.Error -> {
                subscription?.dispose()
                handleBiometricError(result.errorCode)
            }
            else -> {}
        }
    }
    
    override fun cancel() {
        biometricService?.cancelAuthentication()
    }
    
    override fun dismiss() {
        biometricService?.cancelAuthentication()
    }
    
    fun show() {
        val promptInfo = createPromptInfo()
        
        // A new subscription is made only when none exists or it was disposed, so the dialog never
        // holds two live subscriptions.
        if (subscription == null || subscription?.isDisposed == true) {
            subscription = biometricService?.authResults
                ?.subscribe { result ->
                    handleBiometricResult(result)
                }
        }
        
        biometricService?.authenticate(promptInfo)
    }
}
