/*
 * Encrypts and decrypts strings with AES in CBC mode, using the key and IV of the given AesKey
 * after hexStringToByteArray turns them into bytes. Encryption turns the text into UTF-8 bytes,
 * runs the cipher, then applies Android Base64, and decryption reverses those steps. Each call
 * builds its own Cipher, so no cipher state carries over between calls.
 */
package de.elnovel.mobitick.encryption

import android.util.Base64
import de.elnovel.mobitick.common.hexStringToByteArray
import de.elnovel.mobitick.model.AesKey
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC encryption with the hex-encoded key and IV of an [AesKey].
 */
internal class AesEncryptionService(private val aesKey: AesKey) : EncryptionService {

    override fun decryptToString(base64Value: String): String {
        return decrypt(base64Value).toString(Charsets.UTF_8)
    }

    fun decrypt(base64Value: String): ByteArray {
        val byteArray = Base64.decode(base64Value, Base64.DEFAULT)
        return decrypt(byteArray)
    }

    private fun decrypt(value: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(aesKey.key.hexStringToByteArray(), "AES"),
            IvParameterSpec(aesKey.iv.hexStringToByteArray())
        )
        // doFinal throws if the input is not a whole number of 16-byte blocks or the PKCS5 padding
        // is invalid.
        return cipher.doFinal(value)
    }

    override fun encryptToString(value: String): String {
        // toByteArray defaults to UTF-8, matching the UTF-8 decoding in decryptToString.
        val encryptedBytes = encrypt(value.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    private fun encrypt(value: ByteArray): ByteArray {
        val secretKey = SecretKeySpec(aesKey.key.hexStringToByteArray(), "AES")
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            secretKey,
            IvParameterSpec(aesKey.iv.hexStringToByteArray())
        )
        return cipher.doFinal(value)
    }

    companion object {
        private const val CIPHER = "AES/CBC/PKCS5Padding"
    }
}
