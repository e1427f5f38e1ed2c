/*
 * Stores strings in SharedPrefs encrypted by EncryptionService and decrypts them on read.
 * setString encrypts before writing, while getString reads the raw value, treats a blank one as
 * absent and decrypts it. A decryption failure is logged and reported to a crash handler taken
 * from ValviNor.services. remove deletes the stored entry inside a commit, with no encryption
 * step.
 */
package de.elnovel.mobitick.encryption.prefs

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.encryption.EncryptionService
import de.elnovel.mobitick.repository.SharedPrefs

public class SelfEncryptedSharedPrefs(
    private val encryptionService: EncryptionService,
    private val sharedPrefs: SharedPrefs
) : EncryptedSharedPrefs {

    companion object {
        const val TAG = "SelfEncryptedSharedPrefs"
    }

    /**
     * A missing or blank stored value yields defaultValue without attempting decryption. A failed
     * decryption also yields null after it is logged and reported.
     */
    override suspend fun getString(key: String, defaultValue: String?): String? =
        sharedPrefs.getString(key)?.takeIf { it.isNotBlank() }.let { value ->
            if (value == null) return@let defaultValue
            try {
                encryptionService.decryptToString(value)
            } catch (ex: Exception) {
                ValviNor.log.e(TAG, "error decrypting of $key: ${ex.message}", ex)
                val services: ServiceLocator = ValviNor.services
                // The crash handler is provided either by the app scope or by the activity scope of the integrator
                val crashlyticsHandler = when {
                    // The app scope is checked first, so its handler gets the report when both
                    // scopes implement it. When neither does, this exception escapes getString
                    // instead of null being returned.
                    services.integratorAppScope is MobitickCrashlyticsHandler ->
                        services.integratorAppScope as MobitickCrashlyticsHandler
                    services.integratorActivityScope is MobitickCrashlyticsHandler ->
                        services.integratorActivityScope as MobitickCrashlyticsHandler
                    else -> throw IllegalStateException(
                        "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
                    )
                }
                crashlyticsHandler
                    .recordException(ex, mapOf("reason" to "decryption failed"))
                null
            }
        }

    override suspend fun remove(key: String) {
        sharedPrefs.commit {
            it.remove(key)
        }
    }

    /**
     * Encryption runs before the write, so if it throws, the previously stored value stays
     * untouched.
     */
    override suspend fun setString(key: String, value: String) {
        val encValue = encryptionService.encryptToString(value)
        sharedPrefs.setString(key, encValue)
    }
}
