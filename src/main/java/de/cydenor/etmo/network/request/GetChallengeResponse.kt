/*
 * Carries a single nonce string received as a challenge response.
 */
package de.cydenor.etmo.network.request

class GetChallengeResponse(val nonce: String)
