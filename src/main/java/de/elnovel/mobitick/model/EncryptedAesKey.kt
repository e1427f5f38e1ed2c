package de.elnovel.mobitick.model

import de.elnovel.mobitick.encryption.RsaEncryptionService

/**
 * Using RSA encrypted AES key.
 * @property encryptedPassword encrypted AES key
 * @property iv initializing vector for AES
 * @property encryptionSignature encryption signature is used to identify RSA keys pair, allows to decrypt
 * [encryptedPassword] with corresponding RSA only.
 */
class EncryptedAesKey(
    val encryptedPassword: String, val iv: String, val encryptionSignature: String
) {

    fun decryptWith(rsaEncryptionService: RsaEncryptionService): AesKey {
        // The signature names the RSA key pair. A mismatching service would decrypt with the wrong
        // private key, so it is rejected before any decryption.
        if (encryptionSignature != rsaEncryptionService.encryptionSignature) {
            throw IllegalArgumentException("Unable to decrypt with the given service")
        }
        val aesKeyString = rsaEncryptionService.decryptToString(encryptedPassword)
        // The decrypted key string and the stored iv together rebuild the AES key.
        return AesKey.fromKey(aesKeyString, iv)
    }
}
