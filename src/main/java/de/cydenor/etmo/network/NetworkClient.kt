/*
 * Talks to the attestation backend through Retrofit and OkHttp, with a pinned certificate, and
 * signs request bodies with an ECDSA key from the key store. The challenge, attestation,
 * certificate and revocation calls each run as async jobs on Dispatchers.IO in GlobalScope, and
 * they report failure as a MoticsError inside their result rather than throwing. The suspend
 * functions register, requestCertificate and reset wrap those jobs and throw the error instead.
 * Registration runs in a fixed order: challenge, then attestation of a key chain bound to that
 * challenge, then the certificate request. EtmoStorage holds the ID, key aliases, rejection flags
 * and certificate between steps, so attestation must store the ID before the certificate request
 * reads it.
 */
package de.cydenor.etmo.network

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.RuntimeInformation
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.error.RegisterException
import de.cydenor.etmo.network.request.SceRequestBody
import de.cydenor.etmo.network.response.GetChallengeResponse
import de.cydenor.etmo.network.response.PerformAttestationResponse
import de.cydenor.etmo.network.response.RequestCertificateResponse
import java.security.Signature
import kotlin.text.Charsets
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.CertificateRequestException
import unnamed.ErrorMapper
import unnamed.EtmoStorage
import unnamed.KeyStoreManager
import unnamed.ResetOrganizationException

/**
 * Holds the key store, persistent storage and environment for all requests; when
 * runtimeInformation is null, attestation requests carry no device data at all.
 */
class NetworkClient(
    private val keyHandler: KeyStoreManager,
    private val storageHandler: EtmoStorage,
    private val environment: MoticsEnvironment,
    private val runtimeInformation: RuntimeInformation?,
) {
    /**
     * The same Gson instance backs the Retrofit converter, so request and response JSON use one
     * configuration.
     */
    private val gson: Gson = Gson()

    /**
     * Created once in init; every async method calls the backend through this proxy.
     */
    private val requestService: RequestService

    init {
        // The setting motics.url (a system property) points the client at another backend.
        val baseUrl: String = System.getProperty("motics.url") ?: when (environment) {
            MoticsEnvironment.PROD -> "https://api.service.example/v1sce/"
            MoticsEnvironment.TEST -> "https://api.service-test.example/v1sce/"
        }

        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
        val certBuilder: CertificatePinner.Builder = CertificatePinner.Builder()

        // Hostname für das Zertifikats-Pinning aus der Basis-URL ableiten
        val host: String = java.net.URI(baseUrl).host

        // The pin is registered only for the host taken from the base URL, so an overriding URL is
        // pinned to the same hash, and connections to that host fail when the server chain does
        // not match it.
        certBuilder.add(
            host,
            "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI="
        )
        builder.certificatePinner(certBuilder.build())

        val okHttpClient: OkHttpClient = builder.build()

        // Retrofit rejects a base URL that does not end in a slash, so an override set through the
        // system property must end with one as well.
        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)

        requestService = retrofitBuilder.build().create(RequestService::class.java)
    }

    /**
     * Erzeugt die Signatur für den Request Body, welche für die Authentifizierung gegenüber dem Layer benötigt wird.
     *
     * @param payload     Der Request Body, welcher signiert werden soll.
     * @param keyAlias    Aliasname des Schlüsselpaares, welches zum Signieren verwendet wird
     */
    @Throws(AndroidKeyStoreException::class)
    private fun getSignedPayload(payload: String, keyAlias: String): String {
        // The exact UTF-8 bytes of the payload string are signed, and the same string goes
        // unchanged into SceRequestBody, so the backend can check the signature against what it
        // receives.
        val data: ByteArray = payload.toByteArray(Charsets.UTF_8)
        // Locking on keyHandler serialises key loading and signing when several IO coroutines sign
        // at once.
        val signedPayload: ByteArray = synchronized(keyHandler) {
            try {
                val signature = Signature.getInstance("SHA256WITHECDSA")
                val keyPair = keyHandler.loadKeyPair(keyAlias)

                val privateKey = keyPair.private
                signature.initSign(privateKey)
                signature.update(data)

                signature.sign()
            } catch (e: Exception) {
                // Any failure, including an unknown alias, becomes an AndroidKeyStoreException
                // carrying only the message; the callers' catch blocks then turn it into a
                // MoticsError.
                throw AndroidKeyStoreException(e.message)
            }
        }
        // NO_WRAP keeps the Base64 signature on one line with no newline characters.
        return Base64.encodeToString(signedPayload, Base64.NO_WRAP)
    }

    /**
     * Holt sich die aktuelle Challenge vom Layer.
     */
    fun getChallengeAsync(): Deferred<Pair<ByteArray?, MoticsError?>> =
        GlobalScope.async(Dispatchers.IO) {
            try {
                val sceAttestationData: JsonObject = JsonObject()
                // The only field of the challenge request is the scope, set to the
                // ATTESTATION_SCOPE constant.
                val scopeValue: JsonElement = JsonPrimitive(ATTESTATION_SCOPE)

                sceAttestationData.add("scope", scopeValue)

                val response: GetChallengeResponse =
                    requestService.generateChallenge(sceAttestationData)

                // The nonce is taken as its UTF-8 bytes, not decoded; these bytes become the
                // challenge handed to getAttestationChain.
                Pair(response.nonce.toByteArray(Charsets.UTF_8), null)
            } catch (e: Exception) {
                // Every exception, from the network or from parsing, ends up in the pair, so
                // awaiting this Deferred does not throw for these failures.
                Pair(null, ErrorMapper.toMoticsError(e))
            }
        }

    /**
     * Sendet die Attestation an den Layer und bekommt eine ID zurück.
     *
     * @param certificateChain Attestation, welche als Nachweis an den Layer geschickt wird
     * @param orgId            Wird vom Layer als Wert für die Anweisung "app id" verwendet
     * @param alias            Aliasname des Schlüsselpaares, mit dem die Anfrage signiert wird
     */
    fun performAttestationAsync(
        certificateChain: String,
        orgId: Int,
        alias: String
    ): Deferred<Pair<String?, MoticsError?>> =
        GlobalScope.async(Dispatchers.IO) {
            // The flag is set in the 403 branch below; once it is stored, every later call returns
            // this 406 error without contacting the backend.
            if (storageHandler.getSecurityLevelSoftwareError()) {
                return@async Pair(
                    null,
                    MoticsError(
                        ErrorName.DeviceRejected,
                        406
                    )
                )
            }
            try {
                val sceId: String? = storageHandler.getId()
                // The stored rejection state is sent to the backend as alreadyRejected.
                val rejected: Boolean = storageHandler.isLastAttestationRejected()

                val payloadBuilder = PayloadBuilder()

                val sceAttestationData: JsonObject = JsonObject()
                // A single missing value is sent as a JSON null, while a null runtimeInformation
                // leaves out the whole sceAttestationData object.
                if (runtimeInformation != null) {
                    val model = runtimeInformation.getDeviceModel()
                    val osVersion = runtimeInformation.getAndroidVersionRelease()
                    val buildDisplay = runtimeInformation.getBuildDisplay()
                    val osVersionJson: JsonElement =
                        if (osVersion == null) JsonNull.INSTANCE else JsonPrimitive(
                            osVersion
                        )
                    sceAttestationData.add("osVersion", osVersionJson)
                    val deviceModelJson: JsonElement =
                        if (model == null) JsonNull.INSTANCE else JsonPrimitive(
                            model
                        )
                    sceAttestationData.add("deviceModel", deviceModelJson)
                    val buildDisplayJson: JsonElement =
                        if (buildDisplay == null) JsonNull.INSTANCE else JsonPrimitive(
                            buildDisplay
                        )
                    sceAttestationData.add("buildDisplay", buildDisplayJson)
                }

                // Unless we cannot access the data, we always add it to the object
                payloadBuilder.addProperty("ownerId", orgId)
                payloadBuilder.addProperty("attestationChain", certificateChain)
                payloadBuilder.addProperty("alreadyRejected", rejected)
                if (runtimeInformation != null) {
                    payloadBuilder.addProperty("sceAttestationData", sceAttestationData)
                }
                // sceId is added only once one has been stored, so a first registration sends a
                // payload without it.
                payloadBuilder.addTimestamp()
                if (sceId != null) {
                    payloadBuilder.addProperty("sceId", sceId)
                }

                val payload: String = payloadBuilder.build()
                // The request is signed with the given alias, which need not be the key whose
                // chain is attested; rotateKeysAsync relies on this.
                val body = SceRequestBody(payload, getSignedPayload(payload, alias))

                val response: PerformAttestationResponse =
                    requestService.postAndroidKeyAttestation(body)

                val responseId = response.sceId
                // A null or empty ID counts as failure. A status of 403 gives DeviceRejected and
                // sets the rejected flag; any other status, for example 500, gives Unknown
                // carrying that status.
                if (responseId.isNullOrEmpty()) {
                    val statusCode = response.httpStatusCode


                    var error = if (statusCode == 403) MoticsError(ErrorName.DeviceRejected, 403)
                        else MoticsError(ErrorName.Unknown, statusCode)

                    if (error.name === ErrorName.DeviceRejected) storageHandler.setLastAttestationRejected(true)

                    Pair(null, error)
                } else {
                    // On success the rejected flag is cleared and the ID is stored, so later
                    // certificate and reset requests can include sceId.
                    storageHandler.setLastAttestationRejected(false)
                    storageHandler.setId(responseId)

                    Pair(responseId, null)
                }

            } catch (exception: Exception) {
                // An HTTP 403 always sets the rejected flag. If keyHandler.securityLevel is also
                // below 1, the sticky software-error flag is stored and 406 is returned; otherwise
                // 403 is returned. All other codes and exceptions go through ErrorMapper.
                return@async if (exception is HttpException) {
                    if (exception.code() == 403) {
                        storageHandler.setLastAttestationRejected(true)
                        if (keyHandler.securityLevel < 1) {
                            storageHandler.setSecurityLevelSoftwareError()
                            Pair(null, MoticsError(ErrorName.DeviceRejected, 406))
                        } else {
                            Pair(
                                null,
                                MoticsError(
                                    ErrorName.DeviceRejected,
                                    403
                                )
                            )
                        }
                    } else {
                        Pair(null, ErrorMapper.toMoticsError(exception))
                    }
                } else {
                    Pair(null, ErrorMapper.toMoticsError(exception))
                }
            }
        }

    /**
     * Holt Zertifikat vom Layer.
     *
     * @param orgId               Wird vom Layer als Wert für die Anweisung "app id" verwendet
     */
    fun requestCertificateAsync(
        orgId: Int,
        maxCertificateAge: Int?
    ): Deferred<Pair<String?, MoticsError?>> =
        GlobalScope.async(Dispatchers.IO) {
            // The request is signed with the current key alias, and maxCertificateAge is sent only
            // when the caller gives one.
            try {
                val payloadBuilder = PayloadBuilder()
                val sceId = storageHandler.getId()

                payloadBuilder.addProperty("ownerId", orgId)
                payloadBuilder.addTimestamp()
                if (sceId != null) {
                    payloadBuilder.addProperty("sceId", sceId)
                }
                if (maxCertificateAge != null) {
                    payloadBuilder.addProperty("maxCertificateAge", maxCertificateAge)
                }

                val payload: String = payloadBuilder.build()
                val body = SceRequestBody(
                    payload, getSignedPayload(
                        payload,
                        storageHandler.getCurrentKeyAlias()
                    )
                )

                val response: RequestCertificateResponse =
                    requestService.requestCertificate(body)

                val cert = response.cert
                // A missing or empty certificate stores nothing and is reported as Unknown with
                // code 3443.
                if (cert.isNullOrEmpty()) {
                    Pair(null, MoticsError(ErrorName.Unknown, 3443))
                } else {
                    // The certificate and its notAfter expiry are stored together only when a
                    // certificate arrived.
                    storageHandler.setCertificate(cert)
                    storageHandler.setCertificateExpiration(response.notAfter)

                    Pair(cert, null)
                }

            } catch (exception: Exception) {
                Pair(null, ErrorMapper.toMoticsError(exception))
            }
        }

    /**
     * Setzt Daten auf dem Layer zurück und entfernt die lokalen Einträge.
     */
    fun resetAsync(orgId: Int): Deferred<MoticsError?> =
        GlobalScope.async(Dispatchers.IO) {
            try {
                val sceId: String? = storageHandler.getId()
                val payloadBuilder = PayloadBuilder()
                payloadBuilder.addProperty("ownerId", orgId)
                // With revoke set to all, the request asks the backend to revoke everything for
                // the owner and stored sceId.
                payloadBuilder.addProperty("revoke", "all")
                payloadBuilder.addTimestamp()
                if (sceId != null) {
                    payloadBuilder.addProperty("sceId", sceId)
                }

                val payload: String = payloadBuilder.build()
                val body = SceRequestBody(
                    payload, getSignedPayload(
                        payload,
                        storageHandler.getCurrentKeyAlias()
                    )
                )
                requestService.revoke(body)
                // Local entries are removed only after revoke returns without throwing, so a
                // failed request leaves storage unchanged.
                storageHandler.removeOrgEntries(null)

                null
            } catch (e: Exception) {
                ErrorMapper.toMoticsError(e)
            }
        }

    /**
     * Erstellt einen neuen Schlüssel und veranlasst anschließend eine Neuregistrierung.
     */
    fun rotateKeysAsync(orgId: Int): Deferred<MoticsError?> =
        GlobalScope.async(Dispatchers.IO) {
            try {
                // A challenge error is passed on as it is, and no key is created or touched.
                val (challenge, error) = getChallengeAsync().await()
                if (error != null) {
                    return@async error
                }

                val currentKeyAlias: String = storageHandler.getCurrentKeyAlias()
                val newKeyAlias: String = storageHandler.getNewKeyAlias()

                try {
                    // The chain is built for the new alias but the request is signed with the
                    // current one, so the backend sees the new key vouched for by the old key.
                    val certificateChain: String =
                        keyHandler.getAttestationChain(challenge!!, newKeyAlias)
                    val (_, newError) = performAttestationAsync(
                        certificateChain,
                        orgId, currentKeyAlias
                    ).await()
                    if (newError != null) {
                        return@async newError
                    } else {
                        // The alias is switched before the old key is deleted, and only after a
                        // successful attestation; an error result leaves the current alias in
                        // place.
                        storageHandler.setCurrentKeyAlias(newKeyAlias)
                        keyHandler.removeAlias(currentKeyAlias)
                    }
                } catch (e: Exception) {
                    // The new key could not be attested or stored
                    storageHandler.clearOrgData(null)
                    throw AndroidKeyStoreException(e.message)
                }

                null
            } catch (e: Exception) {
                ErrorMapper.toMoticsError(e)
            }
        }

    /**
     * Registers the device: attests the current key against a fresh challenge, then fetches its
     * certificate. A backend error is thrown as RegisterException.
     */
    suspend fun register(registered: (String, String, String) -> Unit) {
        // One alias is used throughout: it is attested here and is also the current alias that
        // requestCertificateAsync signs with.
        val alias = storageHandler.getCurrentKeyAlias()
        val (challenge, challengeError) = getChallengeAsync().await()
        // Each step's error stops the sequence, so no certificate is requested after a failed
        // attestation.
        challengeError?.let { throw RegisterException(error = it) }
        val certificateChain = keyHandler.getAttestationChain(challenge!!, alias)
        val (sceId, attestationError) = performAttestationAsync(certificateChain, storageHandler.orgId, alias).await()
        attestationError?.let { throw RegisterException(error = it) }
        val (certificate, certificateError) = requestCertificateAsync(storageHandler.orgId, null).await()
        certificateError?.let { throw RegisterException(error = it) }
        // The callback gets the new ID, the attested alias and the certificate, which are non-null
        // here because each error case has already thrown.
        registered(sceId!!, alias, certificate!!)
    }

    suspend fun requestCertificate(maxCertificateAge: Int?, received: (String) -> Unit) {
        val (certificate, error) = requestCertificateAsync(storageHandler.orgId, maxCertificateAge).await()
        // A missing certificate is thrown as CertificateRequestException carrying the MoticsError
        // from the async call.
        received(certificate ?: throw CertificateRequestException(error = error))
    }

    suspend fun reset() {
        // A failed revoke is thrown as ResetOrganizationException; on success the local entries
        // have already been removed.
        resetAsync(storageHandler.orgId).await()?.let { throw ResetOrganizationException(error = it) }
    }

    companion object {
        /**
         * The scope value sent in every challenge request.
         */
        private const val ATTESTATION_SCOPE: String = "ATTESTATION"
    }
}
