/*
 * Two-field JSON body holding a payload string and a signature string.
 */
package de.cydenor.etmo.network.request

import com.google.gson.annotations.SerializedName

data class SceRequestBody(
    @SerializedName("payload")
    val payload: String,

    @SerializedName("signature")
    val signature: String
)
