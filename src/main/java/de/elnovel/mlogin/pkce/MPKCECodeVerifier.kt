/*
 * Contract for generating a verifier, deriving its challenge and naming the method.
 */
package de.elnovel.mlogin.pkce

internal interface MPKCECodeVerifier {
    fun makeCodeVerifier(): String

    fun makeCodeChallenge(codeVerifier: String): String

    fun getMethod(): String
}
