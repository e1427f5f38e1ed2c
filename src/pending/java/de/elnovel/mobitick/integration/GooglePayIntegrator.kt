/*
 * Drives a Google Pay checkout for one activity. checkAvailability asks the PaymentsClient whether
 * the card method is usable, request starts the payment sheet, and pay decodes the result that the
 * activity's onActivityResult receives. The client is created once for the test or production
 * environment. request and pay are linked only by PAY_INTENT_CODE, which the activity passes back.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient

class GooglePayIntegrator(
    private val activity: Activity,
    isProduction: Boolean
) {

    companion object {
        /**
         * Request code given to resolveTask and the only request code pay acts on.
         */
        const val PAY_INTENT_CODE = 564
    }

    private var paymentsClient: PaymentsClient = GooglePayUtils.createPaymentsClient(activity, isProduction)

    fun checkAvailability(callback: (isReadyToPay: Boolean, exception: Exception?) -> Unit) {
        // If the JSON cannot be built, the callback is never invoked.
        val request = GooglePayUtils.isReadyToPayRequest() ?: return
        val isReadyToPayRequest = IsReadyToPayRequest.fromJson(request.toString())

        val task = paymentsClient.isReadyToPay(isReadyToPayRequest)

        task.addOnCompleteListener { completedTask ->
            try {
                // getResult rethrows a failed task's error as ApiException; on success the
                // exception passed along is null.
                val result = completedTask.getResult(ApiException::class.java)
                callback(result, completedTask.exception)
            } catch (exception: ApiException) {
                callback(false, exception)
            }
        }
    }

    /**
     * Calls with any other request code return without invoking onResult.
     */
    fun pay(requestCode: Int, resultCode: Int, data: Intent?, onResult: (json: String?) -> Unit) {
        if (requestCode == PAY_INTENT_CODE) {
            val paymentData = when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let { PaymentData.getFromIntent(it) }
                }

                Activity.RESULT_CANCELED -> {
                    null
                }

                AutoResolveHelper.RESULT_ERROR -> {
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    if (status != null)
                        // A resolvable error status is thrown to the caller instead of being
                        // reported, and onResult is then not called.
                        throw GooglePayException(status.statusCode, status.statusMessage)
                    else
                        null
                }

                else -> {
                    null
                }
            }

            // Cancellation, unknown result codes and missing data all reach onResult as null.
            return onResult(paymentData?.toJson())
        }
    }

    fun request(priceInCent: Long) {
        val paymentDataRequestJson = GooglePayUtils.getPaymentDataRequest(priceInCent) ?: run {
            Log.e("GooglePayIntegrator", "Can't fetch payment data request")
            return
        }

        val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())

        // since loadPaymentData may show the UI asking the user to select a payment method, we use
        // AutoResolveHelper to wait for the user interacting with it. Once completed,
        // onActivityResult will be called with the result.
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(request),
            activity,
            PAY_INTENT_CODE
        )

    }
}
