/*
 * Builds the EncryptedSharedPrefs: a key-store backed store when the device supports it plus a
 * self-encrypted store, combined in DefaultEncryptedSharedPrefs, which migrates the given keys
 * before it is returned.
 */
package de.elnovel.mobitick.encryption.prefs

import android.content.Context

import de.elnovel.mobitick.encryption.AesEncryptionService
import de.elnovel.mobitick.encryption.AesKeyProvider
import de.elnovel.mobitick.encryption.RsaEncryptionService
import de.elnovel.mobitick.encryption.RsaKeyProvider
import de.elnovel.mobitick.model.AesKey
import de.elnovel.mobitick.repository.SharedPrefs

internal class EncryptedSharedPrefsFactory(
    val context: Context,
    val sharedPrefs: SharedPrefs,
    val test: Boolean = false
) {

    suspend fun create(keysToMigrate: Array<String>): EncryptedSharedPrefs {
        val androidKeyStoreEncryptedSharedPrefs =
            AndroidKeyStoreEncryptedSharedPrefs(context).takeIf {
                it.supported()
            }

        val selfEncryptedSharedPrefs =
            if (test) {
                SelfEncryptedSharedPrefs(
                    AesEncryptionService(
                        AesKey
                            .createNewRandom()
                    ),
                    sharedPrefs
                )
            } else {
                SelfEncryptedSharedPrefs(
                    AesEncryptionService(
                        AesKeyProvider(RsaEncryptionService(RsaKeyProvider().get()), sharedPrefs)
                            .get()
                    ), sharedPrefs
                )
            }

        val encryptedPrefs = DefaultEncryptedSharedPrefs(
            androidKeyStoreEncryptedSharedPrefs = androidKeyStoreEncryptedSharedPrefs,
            selfEncryptedSharedPrefs = selfEncryptedSharedPrefs
        )
        // Migration runs before the instance is returned, so the caller already sees moved keys;
        // failures inside the loop are logged, not rethrown.
        encryptedPrefs.migrate(keysToMigrate)
        return encryptedPrefs
    }
}
