/*
 * Stores strings in a private preferences file as Base64 text. The AES key is fetched from the
 * Android key store on each call, and created there the first time. getString splits the first 12
 * bytes back off as the IV and decrypts the rest with a 128-bit tag. A missing entry yields the
 * given default. remove deletes only the entry and keeps the key.
 */
package de.elnovel.mobitick.encryption.prefs

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts each value with an AES/GCM key that never leaves the Android key store; the IV is stored
 * in front of the cipher text. supported() is false where the key store cannot make such a key.
 */
internal class AndroidKeyStoreEncryptedSharedPrefs(context: Context) : EncryptedSharedPrefs {

    private val prefs = context.getSharedPreferences("VALVINOR_KEYSTORE_ENCRYPTED", Context.MODE_PRIVATE)

    /**
     * Loads or creates the key. Any exception, e.g. a key store that cannot make a GCM key, gives
     * false. A key created here stays in place for later calls.
     */
    fun supported(): Boolean = runCatching { key() }.isSuccess

    private fun key(): SecretKey {
        // The AndroidKeyStore must be loaded, with null, before it can be queried.
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        // Reached only when no key exists under the alias. The new key is stored under that alias,
        // so later calls find it.
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).apply {
            init(
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
        }.generateKey()
    }

    override suspend fun setString(key: String, value: String) {
        // Init without parameters lets the cipher pick a fresh random IV for each value; cipher.iv
        // reads it back.
        val cipher = Cipher.getInstance(CIPHER).apply { init(Cipher.ENCRYPT_MODE, key()) }
        // For a 5-byte value, the cipher text is 5 bytes plus a 16-byte tag, so 12 + 21 = 33 bytes
        // are encoded.
        val encrypted = cipher.iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        // apply writes to disk in the background, but getString sees the new value at once.
        prefs.edit().putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP)).apply()
    }

    override suspend fun getString(key: String, defaultValue: String?): String? {
        // Only an absent entry gives the default. A stored value that fails to decrypt throws from
        // doFinal.
        val stored = prefs.getString(key, null) ?: return defaultValue
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(CIPHER)
        // Takes bytes 0 to 11 as the IV, with a 128-bit tag to match the 16 tag bytes appended
        // when writing.
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        // Decrypts from offset 12 onward: 33 stored bytes give 21 bytes of cipher text and tag,
        // and 5 bytes of plain text.
        return cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE).toString(Charsets.UTF_8)
    }

    override suspend fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val KEY_ALIAS = "ValviNorPrefs"
        const val CIPHER = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
    }
}
