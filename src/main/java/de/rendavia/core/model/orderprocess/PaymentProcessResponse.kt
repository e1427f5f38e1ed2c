/*
 * Carries a payment process reply mapped by Gson from JSON keys; only paymentDataUid is declared
 * nullable.
 */
package de.rendavia.core.model.orderprocess

import com.google.gson.annotations.SerializedName

data class PaymentProcessResponse(
    @SerializedName("paymentDataUid")
    val paymentDataUid: String?,
    @SerializedName("paymentMethodImplementation")
    val method: String,
    @SerializedName("paymentProcessId")
    val paymentProcessId: String
)
