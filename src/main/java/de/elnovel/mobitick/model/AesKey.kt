/*
 * Creates AES key material as hex strings and hands the key to an RSA service to be wrapped. A
 * fresh key comes from a random password stretched with PBKDF2 and is paired with a random IV. An
 * existing pair can be rebuilt with fromKey. Only the key is RSA-encrypted; the IV is passed on as
 * it is.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.common.toHexString
import de.elnovel.mobitick.encryption.RsaEncryptionService
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class AesKey private constructor(val iv: String, val key: String) {
    /**
     * The result carries the RSA-encrypted key, the unencrypted IV and the service's
     * encryptionSignature.
     */
    fun encryptWith(rsaEncryptionService: RsaEncryptionService): EncryptedAesKey =
        EncryptedAesKey(
            rsaEncryptionService.encryptToString(key),
            iv,
            encryptionSignature = rsaEncryptionService.encryptionSignature
        )

    companion object {
        // Draws 72 random bytes; their hex text becomes the PBKDF2 password.
        private fun createRandomPassword(): String =
            ByteArray(72).apply { SecureRandom().nextBytes(this) }.toHexString()

        private fun generateIv(): String =
            ByteArray(16).apply { SecureRandom().nextBytes(this) }.toHexString()

        // Runs PBKDF2 with HMAC-SHA512 over the password's hex characters with 10000 iterations
        // and a 128-bit output, so the stored key is 16 derived bytes in hex.
        private fun getPaddedKey(key: String): String =
            SecretKeyFactory.getInstance("PBKDF2withHmacSHA512").generateSecret(
                PBEKeySpec(key.toCharArray(), "SALT_PLACEHOLDER".toByteArray(), 10000, 128)
            )
                .encoded.toHexString()

        fun createNewRandom(): AesKey =
            AesKey(generateIv(), getPaddedKey(createRandomPassword()))

        // The argument order is the reverse of the constructor's: here the key comes first, there
        // the IV comes first.
        fun fromKey(key: String, iv: String): AesKey =
            AesKey(iv, key)
    }
}
