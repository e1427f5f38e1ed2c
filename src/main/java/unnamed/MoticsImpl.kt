/*
 * Implements the Motics API for one organisation ID, with every operation guarded by the shared
 * `state` field. `register`, `requestCertificate` and `reset` return at once, finish in coroutines
 * on `uiScope` and report through their listeners. `getCertificate`, `signData` and the container
 * builder run synchronously on the caller's thread. The other operations reject calls while
 * unregistered, and busy states reject overlapping work with `BusyException`. Persistent data
 * lives in `EtmoStorage` and keys in `KeyStoreManager`, and `NetworkClient` is built over both. A
 * failed registration or signing attempt clears the organisation's stored data.
 */
package unnamed

import android.content.Context
import android.util.Base64

import de.cydenor.etmo.api.Motics
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.SignedObject
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.error.RegisterException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Object
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.BERTags
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERUTF8String
import de.cydenor.etmo.network.NetworkClient

import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.util.Date

import javax.crypto.NoSuchPaddingException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MoticsImpl(private val orgId: Int, private val uiScope: CoroutineScope, environment: MoticsEnvironment, val storageHandler: EtmoStorage, runtimeInformation: RuntimeInformation) : Motics {

    /**
     * Shared by the synchronous methods and the launched coroutines. Its level decides which calls
     * are allowed: below IDLE means not registered, and above IDLE means busy.
     */
    var state = RegistrationState.UNREGISTERED
    /**
     * This single instance is handed to `NetworkClient`, cleared through `clearOrgData`, and used
     * as the lock while signing.
     */
    val keyStore = KeyStoreManager()
    val networkClient: NetworkClient = NetworkClient(keyStore, storageHandler, environment, runtimeInformation)
    /**
     * Used only to label log messages.
     */
    internal val description = "Org ID($orgId, $environment)"

    override fun getOrgId(): Int {
        return orgId
    }

    @Throws(AndroidKeyStoreException::class, BusyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun register(context: Context, registerListener: RegisterListener) {
        // The state is logged before the busy check, so a rejected call still produces a log line.
        log("Register ($context, $registerListener) for $description ${StateText.describe(state)}.")
        val initialState = state
        // Only a registration that is already running blocks a new one, so `register` may also be
        // called while idle or busy with other work.
        if (initialState != RegistrationState.REGISTERING) {
            state = RegistrationState.REGISTERING
        } else {
            throw BusyException()
        }
        EtmoStorage.log("Set org id ($orgId)")
        // The org ID is written to storage first so that the following ID and key alias lookups
        // refer to this organisation.
        storageHandler.orgId = orgId
        val id = storageHandler.getId()
        // A stored ID counts as an existing registration: the listener is called synchronously and
        // no network traffic happens.
        if (id != null) {
            log("Register found existing SCE ID for $description.")
            state = RegistrationState.IDLE
            registerListener.registered(id)
        } else {
            // The alias is read before the coroutine starts so that it can be compared with the
            // value read inside the coroutine.
            val keyAlias = storageHandler.getCurrentKeyAlias()
            uiScope.launch {
                try {
                    val storedAlias = storageHandler.getCurrentKeyAlias()
                    // If the stored key alias changed between scheduling and running, the attempt
                    // is abandoned and falls into the generic failure path below.
                    if (initialState == RegistrationState.REGISTERING || storedAlias != keyAlias) {
                        throw RegistrationAbortedException()
                    }
                    // Loads or creates the key pair under the captured alias before the network
                    // registration, which needs it.
                    keyStore.getKeyPair(keyAlias, context)
                    networkClient.register { id, alias, certificate ->
                        keyAlias.let {
                            keyStore.storeCertificate(it, certificate)
                            storageHandler.storeRegistration(id, it, certificate)
                        }
                        state = RegistrationState.IDLE
                        registerListener.registered(id)
                    }
                } catch (e: de.cydenor.etmo.api.error.RegisterException) {
                    // On any failure the state returns to UNREGISTERED and the organisation's data
                    // and keys are cleared, so the next `register` starts fresh.
                    state = RegistrationState.UNREGISTERED
                    storageHandler.clearOrgData(keyStore)
                    registerListener.errorOccurred(ErrorMapper.toMoticsError(e))
                } catch (t: Throwable) {
                    // Non-API failures are wrapped so the listener always receives an error built
                    // from a `RegisterException`.
                    val registerException = RegisterException(t)
                    state = RegistrationState.UNREGISTERED
                    storageHandler.clearOrgData(keyStore)
                    registerListener.errorOccurred(ErrorMapper.toMoticsError(registerException))
                }
            }
        }
    }

    @Throws(AndroidKeyStoreException::class)
    override fun getCertificate(): String? {
        log("Get Certificate for $description ${StateText.describe(state)}.")
        // Only UNREGISTERED is rejected, so this also reads storage while a registration or
        // another operation is in progress.
        if (state == RegistrationState.UNREGISTERED) {
            throw NotRegisteredException()
        } else {
            return storageHandler.getCertificate()
        }
    }

    @Throws(AndroidKeyStoreException::class)
    override fun getCertificateExpirationTime(): Date? {
        log("Get Certificate Expiration for $description ${StateText.describe(state)}.")
        if (state == RegistrationState.UNREGISTERED) {
            throw NotRegisteredException()
        } else {
            val timestamp = storageHandler.getCertificateExpiration()
            if (timestamp != null) {
                val date = Date(timestamp)
                // The log shows the stored millisecond value in seconds, for example 12345 ms
                // becomes 12.
                log("Expiration time: $date, TimeStamp: ${timestamp / 1000}")
                return date
            } else {
                return null
            }
        }
    }

    override fun isRegistered(): Boolean {
        // True for IDLE and any state with a higher level, so busy states also count as
        // registered.
        return RegistrationState.level(state) >= RegistrationState.level(RegistrationState.IDLE)
    }

    override fun getEticoreCopyProtectionContainer(applicationData: ByteArray, offlineData: ByteArray?, offlineCounter: Short?): ByteArray {
        log("Get Eticore Copy Protection Container for $description ${StateText.describe(state)}.")
        // `Short.MAX_VALUE` is 32767, so application data may hold at most 32767 bytes.
        val maxLen = Short.MAX_VALUE
        if (applicationData.size > maxLen) {
            throw IllegalArgumentException("Application Data may not be greater then $maxLen bytes.")
        }
        val randomDataLength = 32
        if (offlineData != null && offlineData.size > randomDataLength) {
            throw IllegalArgumentException("Random Data may not be greater then $randomDataLength bytes.")
        }
        // Seven elements are always present: supplier, version, time, application data, algorithm,
        // signature and certificate. Offline data and counter add one each, so passing both gives
        // 9.
        val elementCount = 7 + (if (offlineData != null) 1 else 0) + (if (offlineCounter != null) 1 else 0)
        if (state == RegistrationState.UNREGISTERED) {
            throw NotRegisteredException()
        } else {
            // `getCertificate` returns the stored certificate as Base64 text, which is decoded at
            // the end.
            val certificate = getCertificate()
            if (certificate != null) {
                val sequence = ASN1EncodableVector(elementCount)

                // Every tagged element uses implicit tagging (explicit = false), so the
                // application tag replaces the inner type's own tag.
                val ecsSupplier = DERTaggedObject(false, BERTags.APPLICATION, 113, DERUTF8String("VDV-ETS"))
                sequence.add(ecsSupplier)

                val supplierVersion = "1.5.0"
                // convert dot dividing String version number into one long with only numbers
                val supplierVersionList = supplierVersion.split(".")
                // Joins the parts with zero padding: "1.5.0" becomes "1" + "05" + "000", giving
                // 105000.
                val ecsSupplierVersion = (if (supplierVersionList.size > 2) {
                    (supplierVersionList[0] + supplierVersionList[1].padStart(2, '0') + supplierVersionList[2].padStart(3, '0')).toLong()
                } else {
                    102006L // fallback when the version has fewer than three parts
                })
                val ecsSupplierVersionData = DERTaggedObject(false, BERTags.APPLICATION, 114, ASN1Integer(ecsSupplierVersion))
                sequence.add(ecsSupplierVersionData)

                var offlineDataDer: ASN1Object? = null
                if (offlineData != null) {
                    offlineDataDer = DERTaggedObject(false, BERTags.APPLICATION, 116, DEROctetString(offlineData))
                    sequence.add(offlineDataDer)
                }

                val timestamp = System.currentTimeMillis()
                log("EticoreCopyProtectionContainer TimeStamp: ${java.util.Date(timestamp)} (${timestamp / 1000})")
                // Seconds since the epoch, truncated; for example 12345 ms is encoded as 12.
                val time = DERTaggedObject(false, BERTags.APPLICATION, 117, ASN1Integer(timestamp / 1000))
                sequence.add(time)

                var counterDer: ASN1Object? = null
                if (offlineCounter != null) {
                    counterDer = DERTaggedObject(false, BERTags.APPLICATION, 118, ASN1Integer(offlineCounter.toLong()))
                    sequence.add(counterDer)
                }

                val dataDer = DERTaggedObject(false, BERTags.APPLICATION, 119, DEROctetString(applicationData))
                sequence.add(dataDer)

                // This OID is ECDSA with SHA-256, which matches the "SHA256WITHECDSA" signature
                // that `signData` produces.
                val algoDer = ASN1ObjectIdentifier("1.2.840.10045.4.3.2")
                sequence.add(algoDer)

                // The signed bytes are the DER encodings of the elements in the same order they
                // were added above. Adding an element to the sequence without also appending it
                // here, in the same order, would make the signature no longer match the
                // container's contents.
                var bytesToSign = ecsSupplier.encoded + ecsSupplierVersionData.encoded
                if (offlineDataDer != null) {
                    bytesToSign += offlineDataDer.encoded
                }
                bytesToSign += time.encoded
                if (counterDer != null) {
                    bytesToSign += counterDer.encoded
                }
                bytesToSign += dataDer.encoded + algoDer.encoded
                // `signData` needs the state to be exactly IDLE, so building a container fails
                // with `BusyException` while another operation runs. A signing failure also clears
                // the registration.
                val signedObject = signData(bytesToSign)
                sequence.add(DERTaggedObject(false, BERTags.APPLICATION, 120, DEROctetString(signedObject.signedData)))

                // The certificate is decoded from Base64 and added as parsed DER, untagged and
                // outside the signed bytes.
                sequence.add(ASN1Primitive.fromByteArray(Base64.decode(certificate, Base64.DEFAULT)))

                // The whole sequence is wrapped in application tag 112 and returned as encoded
                // bytes.
                return DERTaggedObject(false, BERTags.APPLICATION, 112, DERSequence(sequence)).encoded
            } else {
                log("Get Eticore Copy Protection Container failed for $description. Certificate not available.")
                throw CertificateNotAvailableException()
            }
        }
    }

    override fun requestCertificate(maxCertificateAge: Int?, requestCertificateListener: RequestCertificateListener) {
        log("Request Certificate($maxCertificateAge, $requestCertificateListener) for $description ${StateText.describe(state)}.")
        // Only IDLE is accepted: lower levels mean not registered, and higher levels mean another
        // operation is running.
        val level = RegistrationState.level(state)
        if (level < RegistrationState.level(RegistrationState.IDLE)) {
            throw NotRegisteredException()
        } else if (level > RegistrationState.level(RegistrationState.IDLE)) {
            throw BusyException()
        }
        // Marks the object busy until the coroutine's finally block resets it.
        state = RegistrationState.CERTIFICATE_REQUEST
        uiScope.launch {
            try {
                networkClient.requestCertificate(maxCertificateAge) { certificate ->
                    requestCertificateListener.certificateReceived(certificate)
                }
            } catch (t: Throwable) {
                // Any failure, including one thrown by the listener callback, is reported to the
                // listener wrapped in `CertificateRequestException`.
                requestCertificateListener.errorOccurred(ErrorMapper.toMoticsError(CertificateRequestException(t)))
            } finally {
                // The state is restored to IDLE on success and on failure alike.
                state = RegistrationState.IDLE
            }
        }
    }

    @Throws(NotRegisteredException::class)
    override fun reset(resetListener: ResetListener) {
        log("Reset ($resetListener) for $description ${StateText.describe(state)}.")
        val level = RegistrationState.level(state)
        val idleLevel = RegistrationState.level(RegistrationState.IDLE)
        // Any state other than IDLE, including busy states, is reported as not registered.
        if (level != idleLevel) {
            throw NotRegisteredException()
        }
        uiScope.launch {
            try {
                // Stored data is cleared and the state dropped only after the server reset returns
                // without throwing. On failure the state and data are left unchanged.
                networkClient.reset()
                storageHandler.clearOrgData(keyStore)
                state = RegistrationState.UNREGISTERED
                resetListener.succeeded();
            } catch (t: Throwable) {
                resetListener.failure(ResetOrganizationException(t))
            }
        }
    }

    @Throws(AndroidKeyStoreException::class, BusyException::class, CertificateNotAvailableException::class, NotRegisteredException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun signData(dataToSign: ByteArray): SignedObject {
        log("Sign Data for $description ${StateText.describe(state)}.")
        val level = RegistrationState.level(state)
        val idleLevel = RegistrationState.level(RegistrationState.IDLE)
        if (level < idleLevel) {
            throw NotRegisteredException()
        } else if (level > RegistrationState.level(RegistrationState.IDLE)) {
            throw BusyException()
        }
        // Signing runs synchronously but still moves the state through SIGN, so concurrent calls
        // from other threads see it as busy.
        state = RegistrationState.SIGN
        val certificate = storageHandler.getCertificate()
        if (certificate != null) {
            try {
                val keyAlias = storageHandler.getCurrentKeyAlias()
                // Locking the shared key store serialises access to the key material across
                // threads.
                val signedData = synchronized(keyStore) {
                    try {
                        val signatureInstance = Signature.getInstance("SHA256WITHECDSA")
                        // The private key is loaded under the current alias from storage, which
                        // `register` stored together with the certificate.
                        signatureInstance.initSign(keyStore.loadKeyPair(keyAlias).private)
                        signatureInstance.update(dataToSign)
                        signatureInstance.sign()
                    } catch (e: Exception) {
                        throw AndroidKeyStoreException(e.message)
                    }
                }
                val signedObject = SignedObject(signedData, certificate)
                state = RegistrationState.IDLE
                log("Sign Data completed for $description.")
                return signedObject
            } catch (e: Exception) {
                storageHandler.clearOrgData(null)
                state = RegistrationState.UNREGISTERED
                throw AndroidKeyStoreException(e.message)
            }
        } else {
            log("Sign Data failed for $description. Certificate not available.")
            // A missing certificate leaves the registration intact and only returns the state to
            // IDLE.
            state = RegistrationState.IDLE
            throw CertificateNotAvailableException()
        }
    }

    companion object {
        // Intentionally does nothing.
        @JvmStatic
        fun log(message: String) {
        }
    }
}
