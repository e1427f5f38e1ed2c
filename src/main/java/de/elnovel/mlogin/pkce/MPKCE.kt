/*
 * Declares PKCE challenge creation and the verifier entropy bounds in bytes.
 */
package de.elnovel.mlogin.pkce

interface MPKCE {
    abstract fun makeCodeChallenge(): MPKCECodeChallenge

    companion object {
        const val CODE_VERIFIER_MIN_ENTROPY = 32
        const val CODE_VERIFIER_MAX_ENTROPY = 96
    }
}
