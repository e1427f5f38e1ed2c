/*
 * Encrypts with the public key and decrypts with the private key of one KeyPair, using RSA with
 * PKCS#1 padding and Android Base64 around the ciphertext.
 */
package de.elnovel.mobitick.encryption

import android.util.Base64
import java.security.KeyPair
import javax.crypto.Cipher

/**
 * RSA encryption with the given key pair.
 */
class RsaEncryptionService(private val keyPair: KeyPair) : EncryptionService {

    override fun decryptToString(base64Value: String): String {
        val byteArray = Base64.decode(base64Value, Base64.DEFAULT)
        return decrypt(byteArray).toString(Charsets.UTF_8)
    }

    private fun decrypt(value: ByteArray): ByteArray {
        // The getter creates a new Cipher on each read, so this local keeps one instance for both
        // init and doFinal.
        val cipher = cipher
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
        return cipher.doFinal(value)
    }

    override fun encryptToString(value: String): String {
        val encryptedBytes = this.encrypt(value.toByteArray())
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    private fun encrypt(value: ByteArray): ByteArray {
        val cipher = cipher
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.public)
        // One doFinal call takes at most the key length in bytes minus 11, e.g. 245 bytes for a
        // 2048-bit key.
        return cipher.doFinal(value)
    }

    private val cipher: Cipher
        get() = Cipher.getInstance("RSA/ECB/PKCS1Padding")

    val encryptionSignature: String
        get() = "RSA_" + keyPair.public.hashCode()
}
