package de.rendavia.core.model.payment.base

import com.google.gson.annotations.SerializedName

import de.rendavia.core.model.error.ErrorResponseDto

/**
 * payment process response
 */
data class PaymentProcessDto(
    /**
     * identifier of payment method used for payment process implementation
     */
    @SerializedName("paymentMethodImplementation")
    val method: String? = null,
    /**
     * state machine id of payment process
     */
    @SerializedName("stateMachineId")
    val stateMachineId: String? = null,
    /**
     * id of payment process
     */
    @SerializedName("paymentProcessId")
    val processId: String? = null,
    /**
     * payment process states
     */
    @SerializedName("currentStates")
    val currentStates: List<String>? = null,
    /**
     * custom payment process properties
     */
    @SerializedName("properties")
    val properties: Map<String, String>? = null,
    /**
     * error response details
     */
    @SerializedName("errors")
    val errors: List<ErrorResponseDto>? = null,
    /**
     * customer identifier
     */
    @SerializedName("customerUid")
    val customerUid: String? = null
) {

    /**
     * A missing or null properties field yields an empty map, so callers need no null check.
     */
    fun getSafeProperties(): Map<String, String> {
        return properties ?: emptyMap()
    }

    /**
     * A missing or null errors field yields an empty list; empty means no errors were reported.
     */
    fun getSafeErrors(): List<ErrorResponseDto> {
        return errors ?: emptyList()
    }

    /**
     * Returns a new instance and leaves this one unchanged. Passing null clears the properties
     * rather than keeping the current ones.
     */
    fun withProperties(properties: Map<String, String>?): PaymentProcessDto {
        return this.copy(properties = properties)
    }

}
