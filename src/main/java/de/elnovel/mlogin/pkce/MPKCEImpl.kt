/*
 * Implements MPKCE using only the SHA-256 verifier, configured with MPKCE's entropy bounds and the
 * given random source.
 */
package de.elnovel.mlogin.pkce

import de.elnovel.mlogin.rand.MRandomGenerator

internal class MPKCEImpl(randomGenerator: MRandomGenerator) : MPKCE {

    private val sha256CodeVerifier =
        MPKCESHA256CodeVerifier(
            MPKCE.CODE_VERIFIER_MIN_ENTROPY,
            MPKCE.CODE_VERIFIER_MAX_ENTROPY,
            randomGenerator
        )

    private fun makeSHA256CodeChallenge(): MPKCECodeChallenge {
        // The challenge is derived from this exact verifier, so the returned pair stays matched;
        // the method string comes from the same verifier.
        val verifier = sha256CodeVerifier.makeCodeVerifier()
        val challenge = sha256CodeVerifier.makeCodeChallenge(verifier)
        val method = sha256CodeVerifier.getMethod()
        return MPKCECodeChallenge(verifier, challenge, method)
    }

    override fun makeCodeChallenge(): MPKCECodeChallenge {
        return makeSHA256CodeChallenge()
    }
}
