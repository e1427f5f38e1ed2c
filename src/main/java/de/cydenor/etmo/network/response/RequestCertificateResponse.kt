/*
 * Holds cert and notAfter from a certificate reply; either may be null when absent.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

data class RequestCertificateResponse(
    @SerializedName("cert")
    val cert: String?,

    @SerializedName("notAfter")
    val notAfter: Long?
)
