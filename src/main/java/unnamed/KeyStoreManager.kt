package unnamed

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.spec.ECGenParameterSpec
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/**
 * The library's keys in the Android keystore: the AES key that encrypts the StorageHandler's
 * values, and per alias an EC key pair that signs the requests, is attested to the backend and
 * carries the backend's certificate.
 */
class KeyStoreManager {

    private val keyStore: KeyStore by lazy { KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) } }

    /**
     * Creates the storage key unless it exists.
     */
    fun ensureKey() {
        if (!keyStore.containsAlias(STORAGE_KEY_ALIAS)) {
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            generator.init(
                KeyGenParameterSpec.Builder(STORAGE_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            generator.generateKey()
        }
    }

    val secretKey: SecretKey
        get() = keyStore.getKey(STORAGE_KEY_ALIAS, null) as SecretKey

    /**
     * KeyProperties.SECURITY_LEVEL_* of the keystore's keys; below 1 means the keys live in
     * software.
     */
    val securityLevel: Int
        get() {
            val key = secretKey
            val info = SecretKeyFactory.getInstance(key.algorithm, ANDROID_KEY_STORE).getKeySpec(key, KeyInfo::class.java) as KeyInfo
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> info.securityLevel
                info.isInsideSecureHardware -> KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
                else -> KeyProperties.SECURITY_LEVEL_SOFTWARE
            }
        }

    fun getKeyPair(alias: String, context: Context): KeyPair =
        if (keyStore.containsAlias(alias)) loadKeyPair(alias) else generateKeyPair(alias, null)

    fun loadKeyPair(alias: String): KeyPair {
        val entry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
        return KeyPair(entry.certificate.publicKey, entry.privateKey)
    }

    /**
     * Makes a new key pair under alias whose attestation covers the challenge and returns its
     * certificate chain: the certificates' DER one after the other, Base64.
     */
    fun getAttestationChain(challenge: ByteArray, alias: String): String {
        generateKeyPair(alias, challenge)
        val chain = keyStore.getCertificateChain(alias).fold(ByteArray(0)) { bytes, certificate -> bytes + certificate.encoded }
        return Base64.encodeToString(chain, Base64.NO_WRAP)
    }

    /**
     * The backend's certificate (Base64 DER) becomes the certificate of the alias' key.
     */
    fun storeCertificate(alias: String, certificate: String) {
        val x509 = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(Base64.decode(certificate, Base64.DEFAULT)))
        keyStore.setKeyEntry(alias, loadKeyPair(alias).private, null, arrayOf(x509))
    }

    fun removeAlias(alias: String) {
        if (keyStore.containsAlias(alias)) {
            keyStore.deleteEntry(alias)
        }
    }

    private fun generateKeyPair(alias: String, challenge: ByteArray?): KeyPair {
        val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
        challenge?.let { spec.setAttestationChallenge(it) }
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEY_STORE)
        generator.initialize(spec.build())
        return generator.generateKeyPair()
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val STORAGE_KEY_ALIAS = "etmo_storage_key"
    }
}
