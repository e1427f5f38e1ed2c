package de.cydenor.etmo.network.response

import unnamed.SerializedName

/**
 * Returned by generateChallenge; nonce is read from the JSON key nonce.
 */
data class GetChallengeResponse(
    @SerializedName("nonce")
    val nonce: String
)
