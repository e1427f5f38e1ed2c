/*
 * Builds the Google Pay API 2.0 JSON for the availability check and the payment request, and
 * creates the PaymentsClient for the chosen environment. Both request builders start from a fresh
 * card method object from baseCardPaymentMethod; only the payment request adds tokenization,
 * transaction and merchant data. JSON errors become null, which the integrator treats as unable to
 * proceed.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import java.math.BigDecimal
import java.math.RoundingMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GooglePayUtils {

    /**
     * Returns a new object on each call, so adding tokenizationSpecification for the payment
     * request leaves the availability request's copy untouched.
     */
    private fun baseCardPaymentMethod(): JSONObject {
        val parameters = JSONObject()
        parameters.put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA")))
        parameters.put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))

        /* Request the full billing address with the payment data. */
        parameters.put("billingAddressRequired", true)
        val billingAddressParameters = JSONObject()
        billingAddressParameters.put("format", "FULL")
        parameters.put("billingAddressParameters", billingAddressParameters)

        return JSONObject().apply {
            put("type", "CARD")
            put("parameters", parameters)
        }
    }

    /**
     * Converts a cent amount exactly to a two-decimal string: 1999 becomes 19.99, and 100 becomes
     * 1.00 because divide gives 1 at scale 0 and setScale pads it. Dividing by 100 leaves at most
     * two fractional digits, so the rounding mode never takes effect.
     */
    private fun centsToString(cents: Long): String {
        return BigDecimal(cents).divide(BigDecimal(100))
            .setScale(2, RoundingMode.HALF_EVEN).toString()
    }

    fun createPaymentsClient(activity: Activity, isProduction: Boolean): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(if (isProduction) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Returns null on JSONException; GooglePayIntegrator.request then logs the failure and starts
     * no payment.
     */
    fun getPaymentDataRequest(priceInCents: Long): JSONObject? {
        try {
            val request = JSONObject()
            request.put("apiVersion", 2)
            request.put("apiVersionMinor", 0)
            val allowedPaymentMethods = JSONArray()
            val baseCardPaymentMethod = this.baseCardPaymentMethod()
            val tokenizationSpecification = JSONObject()
            // PAYMENT_GATEWAY tokenization hands the card token to the named gateway under the
            // given merchant id.
            tokenizationSpecification.put("type", "PAYMENT_GATEWAY")
            tokenizationSpecification.put(
                "parameters", JSONObject(
                    mapOf(
                        "gateway" to "example",
                        "gatewayMerchantId" to "exampleGatewayMerchantId"
                    )
                )
            )
            baseCardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification)

            allowedPaymentMethods.put(baseCardPaymentMethod)
            request.put("allowedPaymentMethods", allowedPaymentMethods)
            val transactionInfo = JSONObject()
            transactionInfo.put("totalPrice", centsToString(priceInCents))
            // FINAL marks the total as the amount to be charged, priced in euros for Germany.
            transactionInfo.put("totalPriceStatus", "FINAL")
            transactionInfo.put("countryCode", "DE")
            transactionInfo.put("currencyCode", "EUR")
            request.put("transactionInfo", transactionInfo)
            request.put(
                "merchantInfo",
                JSONObject().put("merchantName", "Example Transit")
            )

            /* Request e-mail and shipping address with the payment data. */
            request.put("emailRequired", true)
            request.put("shippingAddressRequired", true)
            return request
        } catch (exception: JSONException) {
            return null
        }
    }

    /**
     * Returns null on JSONException, in which case checkAvailability returns without calling its
     * callback.
     */
    fun isReadyToPayRequest(): JSONObject? {
        return try {
            JSONObject().apply {
                put("apiVersion", 2)
                put("apiVersionMinor", 0)
                put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
            }
        } catch (exception: JSONException) {
            null
        }
    }
}
