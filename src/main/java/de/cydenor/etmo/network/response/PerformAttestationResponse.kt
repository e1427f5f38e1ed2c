/*
 * Attestation reply carrying a status code in its body and a nullable sceId.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

data class PerformAttestationResponse(
    @SerializedName("httpStatusCode")
    val httpStatusCode: Int,

    @SerializedName("sceId")
    val sceId: String?
)
