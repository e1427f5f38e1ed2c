package de.elnovel.mobitick.encryption

/**
 * Interface for encryption services using RSA and AES.
 */
interface EncryptionService {

    /**
     * Ciphertext is Base64 text and plaintext is UTF-8 in both directions.
     */
    fun decryptToString(base64Value: String): String

    fun encryptToString(value: String): String

}
