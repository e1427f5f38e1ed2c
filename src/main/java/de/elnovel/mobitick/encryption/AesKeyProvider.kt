/*
 * Supplies the AES key, which is kept in SharedPrefs only in the form that AesKey.encryptWith
 * returns for the RSA service. get reads three stored strings and, when all exist, decrypts them
 * back into an AesKey. When any string is missing, or that decryption throws, it makes a random
 * key, stores its encrypted form and returns it. A stored key can only be read back if the RSA
 * service wraps the same key pair on each call.
 */
package de.elnovel.mobitick.encryption

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.AesKey
import de.elnovel.mobitick.model.EncryptedAesKey
import de.elnovel.mobitick.repository.SharedPrefs

internal class AesKeyProvider(
    private val rsaEncryptionService: RsaEncryptionService,
    private val sharedPrefs: SharedPrefs
) {

    fun get(): AesKey {
        val encryptedAesKey = loadEncryptedAesKeyFromSharedPrefs()
        val aesKey = if (encryptedAesKey != null) {
            try {
                // Falling back to createAesKey overwrites all three stored values, so the old ones
                // are not loaded again.
                encryptedAesKey.decryptWith(rsaEncryptionService)
            } catch (e: Exception) {
                ValviNor.log.e("AesKeyProvider", "Error decrypt RSA: ${e.message}", e)
                createAesKey()
            }
        } else createAesKey()
        return aesKey
    }

    private fun createAesKey(): AesKey {
        val aesKey = AesKey.createNewRandom()
        this.encryptAndSaveAesKey(aesKey)
        return aesKey
    }

    private fun encryptAndSaveAesKey(aesKey: AesKey) {
        val encryptedAesKey = aesKey.encryptWith(rsaEncryptionService)
        // These are three separate writes. Loading needs all three values to be non-null, so any
        // missing value makes the stored key count as absent.
        sharedPrefs.setString(SHARED_PREF_AES_KEY, encryptedAesKey.encryptedPassword)
        sharedPrefs.setString(SHARED_PREF_AES_IV, encryptedAesKey.iv)
        sharedPrefs.setString(
            SHARED_PREF_AES_ENCRYPTION_SIGNATURE,
            encryptedAesKey.encryptionSignature
        )
    }

    private fun loadEncryptedAesKeyFromSharedPrefs(): EncryptedAesKey? {
        val password = sharedPrefs.getString(SHARED_PREF_AES_KEY)
        val iv = sharedPrefs.getString(SHARED_PREF_AES_IV)
        val encryptionSignature = sharedPrefs.getString(SHARED_PREF_AES_ENCRYPTION_SIGNATURE)
        return if (password != null && iv != null && encryptionSignature != null) {
            EncryptedAesKey(password, iv, encryptionSignature)
        } else {
            null
        }
    }

    companion object {
        private const val SHARED_PREF_AES_KEY = "VALVINOR_AES_KEY"

        private const val SHARED_PREF_AES_IV = "VALVINOR_AES_IV"

        private const val SHARED_PREF_AES_ENCRYPTION_SIGNATURE =
            "VALVINOR_AES_ENCRYPTION_SIGNATURE"
    }
}
