package de.cydenor.etmo.api

import android.content.Context

import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.BusyException
import de.cydenor.etmo.api.error.CertificateNotAvailableException
import de.cydenor.etmo.api.error.NotRegisteredException
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.cydenor.etmo.api.listener.ResetListener

import java.security.NoSuchAlgorithmException
import java.util.Date

import javax.crypto.NoSuchPaddingException

/**
 * Obtain instances from MoticsFactory.getMotics, which keeps one per org ID and environment pair.
 */
interface Motics {
    /**
     * Register motics.
     * @param context - Android context
     * @param registerListener for register success or error callback.
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Declares BusyException, so a second call during another running operation can be rejected.
     */
    fun register(
        context: Context,
        registerListener: RegisterListener
    )

    /**
     * Requests a certificate for sign service, maxCertificateAge param is optional.
     * @param maxCertificateAge - the maximum certificate age. Optional.
     * @param requestCertificateListener - listener for the result.
     */
    fun requestCertificate(
        maxCertificateAge: Int? = null,
        requestCertificateListener: RequestCertificateListener
    )

    /**
     * Resets motics.
     * @param resetListener - for reset success or error callback
     */
    @Throws(NotRegisteredException::class)
    fun reset(
        resetListener: ResetListener
    )

    /**
     * Creates the Eticore copy protection container as byte array.
     * @param applicationData - application data
     * @param randomData - random data
     * @param timeOffset - time offset
     */
    fun getEticoreCopyProtectionContainer(
        applicationData: ByteArray,
        randomData: ByteArray?,
        timeOffset: Short?
    ): ByteArray

    /**
     * Sign some byte array to a byte array
     * @param dataToSign the data to be signed
     */
    @Throws(
        AndroidKeyStoreException::class,
        BusyException::class,
        CertificateNotAvailableException::class,
        NotRegisteredException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    /**
     * Signing needs a registered instance and a requested certificate; each missing step has its
     * own declared exception.
     */
    fun signData(dataToSign: ByteArray): SignedObject?

    @Throws(AndroidKeyStoreException::class)
    fun getCertificate(): String?

    fun isRegistered(): Boolean

    /**
     * MoticsFactory matches cached instances on this value, so it must stay constant for an
     * instance's lifetime.
     */
    fun getOrgId(): Int

    /**
     * May return null, so callers must handle a missing expiration time.
     */
    @Throws(AndroidKeyStoreException::class)
    fun getCertificateExpirationTime(): Date?
}
