/*
 * Wraps the Motics library for the app: it creates a Motics instance, registers the device and
 * makes sure a current certificate exists, then uses that instance to produce signed containers.
 * Public init sends its result through a callback, because the private init runs its work on the
 * main thread and learns the outcome only through library listeners. A companion semaphore with
 * one permit is shared by init and sign. sign returns null until an init has stored the instance
 * in motics. getExpirationDate and getVersion work on their own and do not touch the semaphore or
 * the stored instance.
 */
package de.elnovel.mobitick.integration

import android.content.Context
import android.util.Log

import de.cydenor.etmo.api.Motics
import de.cydenor.etmo.api.MoticsEnvironment
import de.cydenor.etmo.api.MoticsFactory
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.ErrorName
import de.cydenor.etmo.api.error.MigrationException
import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.api.MobitickMoticsResult
import de.elnovel.mobitick.api.MobitickMoticsResultCode
import de.elnovel.mobitick.api.MobitickMoticsResultType
import de.elnovel.mobitick.common.getApplicationSignature
import de.elnovel.mobitick.common.withRetry
import de.elnovel.mobitick.reactive.runOnMainThread

import java.util.Date
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Chosen by the isTestEnviroment flag into orgId and passed to MoticsFactory.getMotics.
 */
private const val ORG_ID_PRODUCTION = 5
private const val ORG_ID_TEST = 32773
/**
 * Passed to withRetry in both init and sign.
 */
private const val RETRY_COUNT = 3
private const val RETRY_DELAY = 1000L

class MoticsIntegrator(
    private val context: Context,
    private val isTestEnviroment: Boolean,
    private val logError: (Exception) -> Unit
) {
    companion object {
        /**
         * Shared by every MoticsIntegrator instance, so init and sign calls from different
         * instances also wait on each other. Each waits up to one second; if no permit is
         * obtained, the call still proceeds and skips releasing.
         */
        private val semaphore = Semaphore(1)
    }

    /**
     * Assigned only in the success path of init; until then the safe call in sign yields null.
     */
    private var motics: Motics? = null
    private val orgId = if (isTestEnviroment) ORG_ID_TEST else ORG_ID_PRODUCTION
    private val environment = if (isTestEnviroment) MoticsEnvironment.TEST else MoticsEnvironment.PROD
    /**
     * Set just before success is reported, on both the fresh-certificate and existing-certificate
     * paths; read through clientId.
     */
    private var sceId: String? = null

    fun init(callback: (MobitickMoticsResult) -> Unit) {
        // The outcome is kept so that a permit is released only if this call actually took one.
        val acquired = semaphore.tryAcquire(1, TimeUnit.SECONDS)
        try {
            // Reports the existing instance at once, but execution does not return here and
            // continues into the retry block below.
            if (motics != null) {
                val result = MobitickMoticsResult(
                    result = MobitickMoticsResultType.SUCCESS,
                    resultCode = MobitickMoticsResultCode.CERTIFICATE_AVAILABLE
                )
                callback(result)
            }
            // The permit is released inside the success and error lambdas rather than after this
            // block, because the result arrives later through the library listeners.
            withRetry(RETRY_COUNT, RETRY_DELAY) {
                this.init({ mot, code ->
                    motics = mot
                    if (acquired) semaphore.release()
                    callback(MobitickMoticsResult(result = MobitickMoticsResultType.SUCCESS, resultCode = code))
                },
                    { error, code ->
                        if (acquired) semaphore.release()
                        // Adds environment, orgId, signature and app version to the log so that
                        // failures from different builds and environments can be told apart.
                        val msg = "initialize onError exception: MoticsError name = $error $code; environment = $environment orgId = $orgId sha = ${getApplicationSignature()} version = ${getAppVersion()}"
                        Log.e("MoticsIntegrator", msg)
                        logError(RuntimeException("MoticsIntegrator; $msg"))
                        val result = error.toMobitickMoticsResult(code)
                        callback(result)
                    })
            }
        } catch (e: Throwable) {
            if (acquired) semaphore.release()
            val msg = "initialize catch exception: ${e.message}; environment = $environment orgId = $orgId sha = ${getApplicationSignature()} version = ${getAppVersion()}"
            Log.e("MoticsIntegrator", msg, e)
            logError(RuntimeException("MoticsIntegrator; $msg", e))
        }
    }

    /**
     * Obtains the instance, registers it, then checks the certificate. A missing or expired
     * certificate triggers a request, and each listener outcome is sent to success or error with a
     * result code that describes the path taken.
     */
    private fun init(
        success: (Motics, MobitickMoticsResultCode) -> Unit,
        error: (MoticsError, MobitickMoticsResultCode) -> Unit
    ) {
        runOnMainThread({
            try {
                // The two factory exceptions get their own result codes, which
                // toMobitickMoticsResult checks before the error name, so the placeholder
                // MoticsError does not turn them into UNKNOWN.
                val mot = try {
                    this.getMotics()
                } catch (el: MigrationException) {
                    Log.e("MoticsIntegrator", "motics.getMotics migration exception: ${el.message}", el)
                    logError(RuntimeException("MoticsIntegrator; motics.getMotics migration exception; message: ${el.message}", el))
                    error(MoticsError(ErrorName.Unknown, 666), MobitickMoticsResultCode.MIGRATION_ERROR)
                    return@runOnMainThread
                } catch (el: AndroidKeyStoreException) {
                    Log.e("MoticsIntegrator", "motics.getMotics keystore exception: ${el.message}", el)
                    logError(RuntimeException("MoticsIntegrator; motics.getMotics keystore exception; message: ${el.message}", el))
                    error(MoticsError(ErrorName.Unknown, 666), MobitickMoticsResultCode.KEYSTORE_ERROR)
                    return@runOnMainThread
                }
                mot.register(context, object : RegisterListener {
                    override fun registered(givenSceId: String) {
                        val certificate = mot.getCertificate()

                        // A null expiration time counts as not expired. An expiration earlier than
                        // the current Date counts as expired and leads to a renewal.
                        val certificateExpired = mot.getCertificateExpirationTime()?.let { expirationTime -> expirationTime < Date() } ?: false

                        if (certificate == null || certificateExpired) {
                            mot.requestCertificate(null, object : RequestCertificateListener {
                                // The request certificate process finished successfully
                                override fun certificateReceived(newCertificate: String) {
                                    // The certificate captured before the request decides the
                                    // code: if none existed, the code is CREATED, otherwise
                                    // RENEWED.
                                    val code = if (certificate == null) {
                                        MobitickMoticsResultCode.CERTIFICATE_CREATED_SUCCESS
                                    } else {
                                        MobitickMoticsResultCode.CERTIFICATE_RENEWED_SUCCESS
                                    }
                                    this@MoticsIntegrator.sceId = givenSceId
                                    success(mot, code)
                                }

                                // An error occurred during the request certificate process.
                                override fun errorOccurred(moticsError: MoticsError) {
                                    val code = if (certificate == null) {
                                        MobitickMoticsResultCode.CERTIFICATE_CREATED_ERROR
                                    } else {
                                        MobitickMoticsResultCode.CERTIFICATE_RENEWED_ERROR
                                    }
                                    error(moticsError, code)
                                }
                            })
                        } else {
                            this@MoticsIntegrator.sceId = givenSceId
                            success(mot, MobitickMoticsResultCode.CERTIFICATE_AVAILABLE)
                        }
                    }

                    override fun errorOccurred(moticsError: MoticsError) {
                        error(moticsError, MobitickMoticsResultCode.FACTORY_INIT_ERROR)
                    }
                })
            } catch (el: Throwable) {
                Log.e("MoticsIntegrator", "motics.register exception: ${el.message}", el)
                logError(RuntimeException("MoticsIntegrator; motics.register exception; message: ${el.message}", el))
                error(MoticsError(ErrorName.Unknown, 666), MobitickMoticsResultCode.FACTORY_INIT_ERROR)
            }
        })
    }

    /**
     * Used only for diagnostic messages, so any failure, including finding no MobitickInfoHandler,
     * yields an empty string instead of an exception.
     */
    private fun getAppVersion(): String {
        return try {
            val services = ValviNor.services
            // Prefer the app-scoped integrator, fall back to the activity-scoped one
            val infoHandler = when {
                services.integratorAppScope is MobitickInfoHandler ->
                    services.integratorAppScope as MobitickInfoHandler
                services.integratorActivityScope is MobitickInfoHandler ->
                    services.integratorActivityScope as MobitickInfoHandler
                else -> throw IllegalStateException("integrator not found for ${MobitickInfoHandler::class.java}")
            }
            infoHandler.appInfos.appVersion
        } catch (e: Exception) {
            ""
        }
    }

    private fun getApplicationSignature(): String {
        // The signature values are joined with commas into a single string for logging.
        return context.getApplicationSignature().joinToString(",")
    }

    val clientId: String?
        get() = sceId

    /**
     * Calls the factory on each use with this instance's orgId and environment.
     */
    private fun getMotics() = MoticsFactory.getMotics(orgId, context, environment)

    /**
     * Result codes are checked before error names. For example, MIGRATION_ERROR with an error
     * named Unknown gives type MIGRATION_ERROR, while FACTORY_INIT_ERROR with ConnectionFailed
     * gives CONNECTION_FAILED. The library error code is passed through unchanged.
     */
    private fun MoticsError.toMobitickMoticsResult(code: MobitickMoticsResultCode) =
        MobitickMoticsResult(
            result = when {
                (code == MobitickMoticsResultCode.MIGRATION_ERROR) -> MobitickMoticsResultType.MIGRATION_ERROR
                (code == MobitickMoticsResultCode.KEYSTORE_ERROR) -> MobitickMoticsResultType.KEYSTORE_ERROR
                name == ErrorName.ConnectionFailed -> MobitickMoticsResultType.CONNECTION_FAILED
                name == ErrorName.DeviceRejected -> MobitickMoticsResultType.DEVICE_REJECTED
                name == ErrorName.KeyStore -> MobitickMoticsResultType.KEYSTORE_ERROR
                name == ErrorName.Unknown -> MobitickMoticsResultType.UNKNOWN
                else -> MobitickMoticsResultType.UNKNOWN
            },
            errorCode = errorCode,
            resultCode = code
        )

    /**
     * Builds and registers its own instance instead of using motics. A registration error or a
     * thrown exception both produce a null callback.
     */
    fun getExpirationDate(callback: (Date?) -> Unit) {
        runOnMainThread {
            try {
                val mot = getMotics()
                mot.register(context, object : RegisterListener {
                    override fun registered(givenSceId: String) {
                        val expirationTime =
                            mot.getCertificateExpirationTime()
                        // May be null if the library holds no expiration time.
                        callback(expirationTime)
                    }

                    override fun errorOccurred(moticsError: MoticsError) {
                        callback(null)
                    }
                })
            } catch (e: Exception) {
                callback(null)
            }
        }
    }

    fun getVersion(callback: (String) -> Unit) {
        runOnMainThread {
            try {
                // Appends a fixed suffix to the library version; if the library call throws, only
                // the suffix is returned.
                callback("${MoticsFactory.getLibraryVersion()} 1.5.0-137294")
            } catch (e: Exception) {
                callback("1.5.0-137294")
            }
        }
    }

    /**
     * Runs synchronously on the calling thread. It returns the container from the stored instance,
     * or null if init has not succeeded or every attempt threw.
     */
    fun sign(data: ByteArray, timeOffset: Int): ByteArray? {
        val acquired = semaphore.tryAcquire(1, TimeUnit.SECONDS)
        return try {
            withRetry(RETRY_COUNT, RETRY_DELAY) {
                // Only data is supplied; the other two arguments are passed as null.
                val result = motics?.getEticoreCopyProtectionContainer(data, null, null)
                if (acquired) semaphore.release()
                return@withRetry result
            }
        } catch (e: Throwable) {
            // Reached once withRetry gives up and rethrows; the permit is released here because
            // the release inside the block was not reached.
            if (acquired) semaphore.release()
            Log.e("MoticsIntegrator", "Motics sign; message: ${e.message}", e)
            logError(RuntimeException("Motics sign; message: ${e.message}", e))
            null
        }
    }
}
