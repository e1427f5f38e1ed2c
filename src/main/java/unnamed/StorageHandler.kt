/*
 * Keeps per-org values (id, certificate, its expiration, key aliases, attestation flag) and the
 * last environment in private SharedPreferences, encrypting most of them with AES/GCM under the
 * KeyStoreManager's secret key. init must run before any other method, because it opens the
 * preferences, makes sure the key exists and repairs stored values. Each encrypted value is stored
 * as Base64 of JSON holding the IV and ciphertext as EncryptedData, and decrypt reverses the same
 * steps. Per-org keys are prefixed with the orgId field. If the key cannot be created or used, the
 * org's data is removed before an exception is thrown.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.JsonIOException
import com.google.gson.stream.JsonWriter
import de.cydenor.etmo.EncryptedData
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.MigrationException
import java.io.IOException
import java.io.StringWriter
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class StorageHandler {
    /**
     * Assigned only in init; as a lateinit property, reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Makes later init calls return at once, so a different Context or orgId passed to them is
     * ignored.
     */
    private var initialized: Boolean = false
    /**
     * Prefix for per-org keys, 0 until a caller sets it; a non-null orgId given to init overrides
     * it only for the migration and the clearing done inside init.
     */
    var orgId: Int = 0
    private val keyStore: KeyStoreManager = KeyStoreManager()

    fun init(context: Context, orgId: Int?) {
        log("Init storage handler ($context)")
        if (initialized) {
            return
        }

        // MODE_PRIVATE limits the preferences file to this app.
        sharedPreferences = context.getSharedPreferences(
            "etmo_storage",
            Context.MODE_PRIVATE
        )
        // The secret key must exist before any stored value can be decrypted; if it cannot be
        // made, the org's entries are removed and the failure is rethrown as
        // AndroidKeyStoreException.
        try {
            keyStore.ensureKey()
        } catch (e: Exception) {
            clearOrgData(orgId)
            throw AndroidKeyStoreException(e.message)
        }

        // Stored values whose JSON lacks one of the byte arrays are rebuilt. If they can only be decrypted
        // with the byte arrays switched, they are saved again with the arrays switched back.
        log("Shared Preferences Migration: Run Migration for orgId: $orgId")
        // These are the five encrypted keys; for orgId 7 they are last_used_env, 7_id,
        // 7_certificate, 7_certificate_expiration and 7_last_attestation_rejected. Key aliases are
        // stored as plain text and are not checked.
        val keysToBeFixed = listOf("last_used_env", "${orgId ?: this.orgId}_id", "${orgId ?: this.orgId}_certificate", "${orgId ?: this.orgId}_certificate_expiration", "${orgId ?: this.orgId}_last_attestation_rejected")
        keysToBeFixed.forEach { key ->
            sharedPreferences.getString(key, null)?.let { value ->
                val serializer = JsonCodec()
                // Base64.decode throws IllegalArgumentException on bad input, and that exception
                // leaves init before initialized is set.
                val storedData = serializer.read(String(Base64.decode(value.toByteArray(), Base64.DEFAULT))) as EncryptedData
                // standard case always should have two byte arrays saved
                val valueNeedsToBeFixed = (storedData.ivBytes == null || storedData.encryptedBytes == null)

                // fix value
                val finalValue =
                    if (valueNeedsToBeFixed) {
                        // The first bracketed array becomes ivString and the last becomes
                        // encryptedString, whatever their field names: for
                        // {"ivBytes":[1,2],"encryptedBytes":[3,4]}, substringBefore("],") then
                        // substringAfter("[") gives 1,2, and substringAfterLast("[") then
                        // substringBefore("]") gives 3,4.
                        log("Shared Preferences Migration: Value for key $key needs to be fixed")

                        // rebuild both byte arrays from the raw JSON
                        val ivString = "[" + String(Base64.decode(value.toByteArray(), Base64.DEFAULT)).substringBefore("],").substringAfter("[") + "]"
                        val encryptedString = "[" + String(Base64.decode(value.toByteArray(), Base64.DEFAULT)).substringAfterLast("[").substringBefore("]") + "]"
                        // Declared var because it is rebuilt with the arrays swapped when only the
                        // swapped order decrypts.
                        var switchedString = "{\"ivBytes\":$ivString,\"encryptedBytes\":$encryptedString}"
                        val switchedData = serializer.read(switchedString) as EncryptedData
                        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                        // This decryption only tests the order and its plaintext is discarded;
                        // with a 128-bit tag, GCM throws when the IV or ciphertext is wrong, and
                        // that sends control to the swapped attempt.
                        try {
                            // first try decryption without switching bytes
                            cipher.init(Cipher.DECRYPT_MODE, keyStore.secretKey, GCMParameterSpec(128, switchedData.ivBytes))
                            cipher.doFinal(switchedData.encryptedBytes)
                        } catch (e: Exception) {
                            log("Shared Preferences Migration: Value for key $key: Try decryption with switched byte arrays")
                            // Here the second array serves as the IV and the first as the
                            // ciphertext.
                            try {
                                // decrypt with the byte arrays switched
                                cipher.init(Cipher.DECRYPT_MODE, keyStore.secretKey, GCMParameterSpec(128, switchedData.encryptedBytes))
                                cipher.doFinal(switchedData.ivBytes)
                            } catch (e: Exception) {
                                // If neither order decrypts, the org's data is removed and
                                // MigrationException ends init with initialized still false.
                                log("Shared Preferences Migration: Value for key $key: Decryption still fails (" + e.message)
                                clearOrgData(orgId)
                                throw MigrationException(e.message)
                            }
                            // decryption with switched bytes was successful, so the bytes are stored switched
                            switchedString = "{\"ivBytes\":$encryptedString,\"encryptedBytes\":$ivString}"
                        }

                        // store the JSON again, Base64-encoded
                        Base64.encodeToString(switchedString.toByteArray(), Base64.DEFAULT)
                    }
                    else {
                        value
                    }
                // An unchanged value is not written again; apply() updates memory at once and
                // writes to disk asynchronously.
                if (finalValue != value) {
                    log("Shared Preferences Migration: Value for key $key was fixed")
                    sharedPreferences.edit().putString(key, finalValue).apply()
                }
            }
        }
        // Set only after every key has passed the migration, so an init that threw runs the
        // migration again when called later.
        initialized = true
        log("Storage handler ($context) initialized.")
    }

    /**
     * Returns null when no id is stored; a stored id that fails to decrypt clears the org's data,
     * and decrypt throws AndroidKeyStoreException.
     */
    fun getId(): String? {
        sharedPreferences.getString("${this.orgId}_id", null)?.let {
            return String(decrypt(it))
        } ?: run {
            return null
        }
    }

    fun setId(id: String) {
        sharedPreferences.edit().putString("${this.orgId}_id", encrypt(id)).apply()
    }

    fun getCertificate(): String? {
        sharedPreferences.getString("${this.orgId}_certificate", null)?.let {
            log("Certificate: $it")
            return String(decrypt(it))
        } ?: run {
            log("No certificate available")
            return null
        }
    }

    /**
     * A null certificate removes the entry instead of storing an encrypted empty value.
     */
    fun setCertificate(certificate: String?) {
        val editor = sharedPreferences.edit()
        if (certificate == null) {
            editor.remove("${this.orgId}_certificate")
        } else {
            editor.putString("${this.orgId}_certificate", encrypt(certificate))
            log("Save Certificate: $certificate")
        }
        editor.apply()
    }

    /**
     * The expiration is stored as the decimal text of the Long; text that toLongOrNull cannot
     * parse gives null, the same as a missing entry.
     */
    fun getCertificateExpiration(): Long? {
        sharedPreferences.getString("${this.orgId}_certificate_expiration", null)?.let {
            val expirationDate = String(decrypt(it))
            return expirationDate.toLongOrNull()
        } ?: run {
            log("Could not find certificate expiration date.")
            return null
        }
    }

    fun setCertificateExpiration (expirationDate: Long?) {
        val editor = sharedPreferences.edit()
        if (expirationDate == null) {
            editor.remove("${this.orgId}_certificate_expiration")
        } else {
            editor.putString("${this.orgId}_certificate_expiration", encrypt(expirationDate.toString()))
        }
        editor.apply()
    }

    /**
     * On the first call a random UUID alias is created and saved, so repeated calls return the
     * same alias until it is replaced or removed.
     */
    fun getCurrentKeyAlias(): String {
        sharedPreferences.getString("${this.orgId}_currentKeyAlias", null)?.let {
            return it
        } ?: run {
            val alias = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("${this.orgId}_currentKeyAlias", alias).apply()
            return alias
        }
    }

    /**
     * Makes the alias current and drops the pending new alias in a second edit, so the next
     * getNewKeyAlias call creates a fresh UUID.
     */
    fun setCurrentKeyAlias(newKey: String) {
        sharedPreferences.edit().putString("${this.orgId}_currentKeyAlias", newKey).apply()
        sharedPreferences.edit().remove("${this.orgId}_newKeyAlias").apply()
    }

    fun getNewKeyAlias(): String {
        sharedPreferences.getString("${this.orgId}_newKeyAlias", null)?.let {
            return it
        } ?: run {
            val alias = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("${this.orgId}_newKeyAlias", alias).apply()
            return alias
        }
    }

    /**
     * Returns true only when a stored environment differs from env; then clear() wipes every
     * preference, including other orgs' entries and the security flag, before env is saved. On
     * first use env is saved and false is returned. orgId only picks which org's data encrypt
     * clears if the key fails.
     */
    fun checkEnvironmentChanged(env: String, orgId: Int?): Boolean {
        sharedPreferences.getString("last_used_env", null)?.let {
            val lastUsedEnv = String(decrypt(it))
            if (lastUsedEnv != env) {
                log("Env changed($lastUsedEnv -> $env), clean data.")
                sharedPreferences.edit().clear().putString("last_used_env", encrypt(env, orgId)).apply()
                return true
            }
            return false
        } ?: run {
            log("Save initial env($env)")
            sharedPreferences.edit().putString("last_used_env", encrypt(env, orgId)).apply()
            return false
        }
    }

    /**
     * A missing entry counts as not rejected; toBoolean is true only for "true", ignoring case.
     */
    fun isLastAttestationRejected(): Boolean {
        sharedPreferences.getString("${this.orgId}_last_attestation_rejected", null)?.let {
            return String(decrypt(it)).toBoolean()
        } ?: run {
            return false
        }
    }

    fun setLastAttestationRejected(state: Boolean) {
        sharedPreferences.edit().putString("${this.orgId}_last_attestation_rejected", encrypt(state.toString())).apply()
    }

    /**
     * Removes the five per-org entries but leaves last_used_env and the attestation flag, which
     * clearOrgData(Int?) removes as well.
     */
    fun removeOrgEntries(orgId: Int?) {
        val ownerOrgId = orgId ?: this.orgId
        sharedPreferences.edit()
            .remove("${ownerOrgId}_id")
            .remove("${ownerOrgId}_currentKeyAlias")
            .remove("${ownerOrgId}_newKeyAlias")
            .remove("${ownerOrgId}_certificate")
            .remove("${ownerOrgId}_certificate_expiration")
            .apply()
    }

    /**
     * MoticsImpl hands its KeyStoreManager in: the org's key pair goes with its data.
     */
    fun clearOrgData(keyStore: KeyStoreManager) {
        // The alias is read before clearing because clearOrgData(Int?) deletes the currentKeyAlias
        // entry that names the key to remove.
        sharedPreferences.getString("${this.orgId}_currentKeyAlias", null)?.let { keyStore.removeAlias(it) }
        // The cast selects the Int? overload instead of calling this method again.
        clearOrgData(null as Int?)
    }

    /**
     * Writes the three values as separate edits, and setCurrentKeyAlias also drops any pending new
     * alias.
     */
    fun storeRegistration(id: String, keyAlias: String, certificate: String) {
        setId(id)
        setCurrentKeyAlias(keyAlias)
        setCertificate(certificate)
    }

    /**
     * A null orgId means the orgId field. last_used_env is shared by all orgs but is removed here
     * as well, so the next checkEnvironmentChanged stores the environment again and returns false.
     */
    fun clearOrgData(orgId: Int?) {
        val ownerOrgId = orgId ?: this.orgId

        // Clean states for last environment and attestation
        sharedPreferences.edit()
            .remove("last_used_env")
            .remove("${ownerOrgId}_last_attestation_rejected")
            .apply()

        removeOrgEntries(ownerOrgId)
    }

    /**
     * Stored as a plain boolean that is false until set; only the clear() in
     * checkEnvironmentChanged resets it.
     */
    fun getSecurityLevelSoftwareError(): Boolean {
        val value = sharedPreferences.getBoolean("security_level_software_error", false)
        log("getSecurityLevelSoftwareError ($value)")
        return value
    }

    fun setSecurityLevelSoftwareError() {
        sharedPreferences.edit().putBoolean("security_level_software_error", true).apply()
    }

    /**
     * No IV is passed, so the cipher creates one during init; it is read back afterwards and
     * stored next to the ciphertext. orgId picks which org's entries are cleared if the key cannot
     * be used.
     */
    private fun encrypt(data: String, orgId: Int? = null): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.secretKey)
        } catch (e: Exception) {
            clearOrgData(orgId)
            throw AndroidKeyStoreException(e.message)
        }

        val iv = cipher.iv
        val encryption: ByteArray = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        val encrypted = EncryptedData(iv, encryption)
        val writer = StringWriter()
        try {
            val jsonWriter = JsonWriter(writer)
            // With serializeNulls off, null fields are left out of the JSON.
            jsonWriter.serializeNulls = false
            JsonCodec().write(encrypted, jsonWriter)
        } catch (e: IOException) {
            throw JsonIOException(e)
        }
        val json = writer.toString()
        // Base64.DEFAULT adds line breaks to long output; decrypt and the migration decode with
        // the same flag.
        return Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Decodes Base64, then JSON, then decrypts with AES/GCM using the stored IV and a 128-bit tag.
     * A failure in cipher init or doFinal, a tag mismatch included, clears the orgId field's data
     * and throws AndroidKeyStoreException.
     */
    private fun decrypt(data: String): ByteArray {
        val serializer = JsonCodec()
        val storedData = serializer.read(String(Base64.decode(data.toByteArray(), Base64.DEFAULT))) as EncryptedData
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, storedData.ivBytes)
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyStore.secretKey, spec)
            return cipher.doFinal(storedData.encryptedBytes)
        } catch (e: Exception) {
            clearOrgData(null)
            throw AndroidKeyStoreException(e.message)
        }
    }

    internal companion object {
        internal fun log(message: String) {
            // Messages are not written anywhere
        }
    }
}
