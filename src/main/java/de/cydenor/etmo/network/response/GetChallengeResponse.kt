/*
 * Reads the nonce field of a challenge reply as a string.
 */
package de.cydenor.etmo.network.response

import com.google.gson.annotations.SerializedName

data class GetChallengeResponse(
    @SerializedName("nonce")
    val nonce: String
)
