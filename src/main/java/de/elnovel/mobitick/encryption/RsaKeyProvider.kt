/*
 * Provides the RSA key pair from the Android Keystore under one fixed alias, and creates the pair
 * there when the alias is missing. get runs loadRsaKey and, on any exception, logs it, records a
 * keystore-error tracking event and generates a new pair.
 */
package de.elnovel.mobitick.encryption

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import de.elnovel.mobitick.anayltics.eventKeystoreError
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.withRetry
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore

internal class RsaKeyProvider {

    private val keyAlias = "ValviNor"

    fun get(): KeyPair {
        return try {
            this.loadRsaKey()
        } catch (e: Exception) {
            ValviNor.log.e("RsaKeyProvider", "AndroidKeyStore error ${e.message}", e)
            tracking().eventKeystoreError()
            this.generateNewRsaKey()
        }
    }

    /**
     * Loads RSA key for encryption from Android Keystore or generates a new one.
     */
    private fun loadRsaKey(): KeyPair {
        return withRetry(5, 500) {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)
            // When the alias is absent a pair is generated in the keystore, so later loads find it
            // under the same alias.
            if (!ks.containsAlias(keyAlias)) {
                generateNewRsaKey()
            } else {
                val entry = ks.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry
                // If the entry is not a PrivateKeyEntry, the cast gives null and !! throws. Once
                // that exception leaves withRetry, get catches it and returns a new key.
                KeyPair(entry!!.certificate!!.publicKey, entry.privateKey)
            }
        }
    }

    fun generateNewRsaKey(): KeyPair {
        val spec = KeyGenParameterSpec
            .Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setKeySize(2048)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .build()
        val kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        kpg.initialize(spec)
        return kpg.generateKeyPair()
    }

}
