/*
 * Generates PKCE verifiers as random bytes in URL-safe Base64 without padding or line breaks, and
 * derives the S256 challenge by hashing the verifier text with SHA-256, encoded the same way.
 */
package de.elnovel.mlogin.pkce

import android.util.Base64
import de.elnovel.mlogin.rand.MRandomGenerator
import java.security.MessageDigest
import java.util.Random
import kotlin.text.Charsets

internal class MPKCESHA256CodeVerifier(
        private val minEntropy: Int,
        private val maxEntropy: Int,
        private val randomGenerator: MRandomGenerator
) : MPKCECodeVerifier {

    private fun encodeToBase64(data: ByteArray): String {
        return String(
                Base64.encode(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP),
                Charsets.US_ASCII
        )
    }

    private fun makeVerifier(): ByteArray {
        // nextInt needs maxEntropy greater than minEntropy; with 32 and 96 the length is 32 to 95.
        val length = Random().nextInt(maxEntropy - minEntropy) + minEntropy
        return randomGenerator.randBytes(length)
    }

    override fun makeCodeVerifier(): String {
        return encodeToBase64(makeVerifier())
    }

    override fun makeCodeChallenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(codeVerifier.toByteArray())
        // A 32-byte SHA-256 digest encodes to 43 characters.
        val hash = digest.digest()
        return encodeToBase64(hash)
    }

    override fun getMethod(): String = "S256"
}
