/*
 * Immutable triple: a PKCE verifier, its derived challenge and method name.
 */
package de.elnovel.mlogin.pkce

data class MPKCECodeChallenge(
    val verifier: String,
    val challenge: String,
    val challengeMethod: String
)
