/*
 * Routes encrypted string storage to an Android key store backed store when one is given, and to a
 * self-encrypted store otherwise. Writes go to one store only, reads fall back from the key-store
 * store to the self-encrypted one, and removals clear both. migrate copies named keys into the
 * key-store store and deletes the self-encrypted originals.
 */
package de.elnovel.mobitick.encryption.prefs

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

internal class DefaultEncryptedSharedPrefs(
    private val androidKeyStoreEncryptedSharedPrefs: AndroidKeyStoreEncryptedSharedPrefs?,
    private val selfEncryptedSharedPrefs: SelfEncryptedSharedPrefs
) : EncryptedSharedPrefs {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override suspend fun setString(key: String, value: String) {
        // The elvis only fires when the key-store store is null: its setString returns Unit, which
        // is never null, so a present key-store store takes every write.
        androidKeyStoreEncryptedSharedPrefs?.setString(key, value) ?: selfEncryptedSharedPrefs
            .setString(key, value)
    }

    override suspend fun getString(key: String, defaultValue: String?): String? {
        // A null result, from an absent key-store store or a missing key with a null default,
        // falls through to the self-encrypted store, keeping unmigrated values readable.
        return androidKeyStoreEncryptedSharedPrefs?.getString(key, defaultValue)
            ?: selfEncryptedSharedPrefs.getString(key, defaultValue)
    }

    override suspend fun remove(key: String) {
        // Both stores are cleared so a self-encrypted copy cannot resurface through the read
        // fallback in getString.
        androidKeyStoreEncryptedSharedPrefs?.remove(key)
        selfEncryptedSharedPrefs.remove(key)
    }

    // Moves the given keys from the self-encrypted store into the Android key store backed one.
    suspend fun migrate(keys: Array<String>) {
        // With no key-store store there is no target, so values stay self-encrypted.
        if (androidKeyStoreEncryptedSharedPrefs == null) {
            return
        }
        // A throw stops the loop at the failing key; earlier keys stay moved and later ones stay
        // in the self-encrypted store.
        runCatching {
            keys.forEach { key ->
                selfEncryptedSharedPrefs.getString(key)?.let { value ->
                    androidKeyStoreEncryptedSharedPrefs?.setString(key, value)
                    // Removal follows the write, so a failing write leaves the original value in
                    // place.
                    selfEncryptedSharedPrefs.remove(key)
                }
            }
        }.onFailure {
            ValviNor.log.e(
                TAG,
                "migrate encryption values failed: ${it.message}",
                it
            )
            val services = ValviNor.services
            // If neither integrator scope implements MobitickCrashlyticsHandler, error throws an
            // IllegalStateException out of migrate, as onFailure is outside runCatching.
            val crashlyticsHandler = when {
                services.integratorAppScope is MobitickCrashlyticsHandler ->
                    services.integratorAppScope as MobitickCrashlyticsHandler
                services.integratorActivityScope is MobitickCrashlyticsHandler ->
                    services.integratorActivityScope as MobitickCrashlyticsHandler
                else -> error("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
            }
            crashlyticsHandler
                .recordException(
                    it,
                    mapOf("reason" to "migrate values failed")
                )
        }
    }

    companion object {

        private const val TAG = "DefaultEncryptedSharedPrefs"
    }
}
