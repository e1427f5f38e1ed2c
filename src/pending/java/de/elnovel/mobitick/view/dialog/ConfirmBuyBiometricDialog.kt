/*
 * Confirms a purchase through the shared biometric service and maps its outcome onto three
 * callbacks. A handler for the service's authentication results is attached at construction, and
 * show() attaches it again if it has been disposed. show() then builds the prompt info and starts
 * authentication. The first Success or Error result disposes the handler before the matching
 * callback is run through invokeOnMainThread. cancel() and dismiss() both only cancel the running
 * authentication.
 */
package de.elnovel.mobitick.view.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.biometric.BiometricPrompt
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventBiometricError
import de.elnovel.mobitick.anayltics.eventNutzungFehlgeschlagenMitTicket
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.BiometricService
import de.elnovel.mobitick.reactive.invokeOnMainThread
import id.b_2

class ConfirmBuyBiometricDialog(
        private val context: Context,
        private val description: String,
        private val onConfirmed: () -> Unit,
        private val onCanceled: () -> Unit,
        private val onNoBiometricsSupport: () -> Unit
) : DialogInterface {

    private val biometricService = ValviNor.services.biometricService
    private var subscription: b_2? = biometricService?.authResults?.Y {
        handleBiometricResult(it)
    }

    private fun createPromptInfo(): BiometricPrompt.d_2 {
        val builder = BiometricPrompt.d_2.a_2()
        builder.f(context.getString(R.string.mt_buy_confirm_header))
        // Without biometrics, the device-credentials hint is put ahead of the description,
        // separated by a blank line.
        if (biometricService?.isBiometricAvailable() == true) {
            builder.b(description)
        } else {
            builder.e(context.getString(R.string.mt_buy_confirm_device_credentials_hint) + "\n\n" + description)
        }
        if (biometricService?.isDeviceCredentialsAvailable() == true) {
            builder.c(true)
        } else {
            builder.d(context.getString(R.string.mt_buy_confirm_cancel))
        }

        return builder.a()
    }

    private fun handleBiometricError(errorCode: Int) {
        // Biometric prompt error codes that mean no usable biometrics on this device
        val noBiometricErrorCodes = setOf(12, 11, 14, 7, 9)
        // Codes in this set skip tracking and go straight to onNoBiometricsSupport.
        if (noBiometricErrorCodes.contains(errorCode)) {
            invokeOnMainThread(onNoBiometricsSupport)
        } else {
            if (errorCode == 10) {
                // Only an explicit false counts here. A null service falls through to tracking and
                // onCanceled, as does code 10 on a secure device.
                if (biometricService?.isDeviceSecure() == false) {
                    invokeOnMainThread(onNoBiometricsSupport)
                    return
                }
            }
            tracking().eventNutzungFehlgeschlagenMitTicket(
                    null,
                    Tracking.NutzungFehlgeschlagenMitTicketType.BIOMETRIE_ERROR,
                    null
            )
            tracking().eventBiometricError(errorCode)
            invokeOnMainThread(onCanceled)
        }
    }

    private fun handleBiometricResult(result: BiometricService.Result) {
        if (result is BiometricService.Result.Success) {
            subscription?.dispose()
            invokeOnMainThread(onConfirmed)
        } else if (result is BiometricService.Result.Error) {
            subscription?.dispose()
            handleBiometricError(result.errorCode)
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
        // Needed because an earlier result disposed the handler; without this, a second show()
        // would start authentication with nothing handling its result.
        if (subscription == null || subscription?.isDisposed == true) {
            subscription = biometricService?.authResults?.Y {
                handleBiometricResult(it)
            }
        }
        biometricService?.authenticate(promptInfo)
    }
}
