/*
 * Wraps SmtController so the app can initialize the library, read its client id and generate
 * dynamic tickets, and turns raw integer error codes into MobitickSmtResultCode. Each public call
 * first takes the permit of one Semaphore shared by all instances. The permit is given back either
 * after the synchronous call or inside the library's callback, so a second call blocks until the
 * first one's permit returns. Failures go both to Logcat and, wrapped in a RuntimeException, to
 * the injected logError function. When initialization reports the certificate warning, init chains
 * into checkForUpdates before answering.
 */
package de.elnovel.mobitick.integration

import android.content.Context
import android.util.Log
import com.gide.android.smt.CheckForUpdatesCallbacks
import com.gide.android.smt.InitializeCallbacks
import com.gide.android.smt.SmtController
import com.gide.android.smt.SmtException
import de.elnovel.mobitick.api.MobitickSmtResultCode
import de.elnovel.mobitick.common.withRetry
import de.elnovel.mobitick.reactive.runOnMainThread
import java.util.Date
import java.util.concurrent.Semaphore

/**
 * Both constants go into every withRetry call here, so changing them alters how isInitialized,
 * clientId and generateDynamicTicket are retried.
 */
private const val RETRY_COUNT = 3

private const val RETRY_DELAY = 1000L

class SmtIntegrator(
    private val context: Context,
    private val logError: (Exception) -> Unit
) {
    private val smtController: SmtController = SmtController.getInstance()

    /**
     * Only the listed codes get a named result; any other integer maps to UNKNOWN, so an unlisted
     * library code never throws here.
     */
    private fun Int.toSmtResultCode() = when (this) {
        0 -> MobitickSmtResultCode.SUCCESS

        65538 ->
            MobitickSmtResultCode.ERROR_ALREADY_INITIALIZED
        65539 ->
            MobitickSmtResultCode.ERROR_NOT_INITIALIZED
        196616 ->
            MobitickSmtResultCode.ERROR_NETWORK_COMMUNICATION
        65542 ->
            MobitickSmtResultCode.WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE
        983041 ->
            MobitickSmtResultCode.ERROR_GENERAL_ERROR
        983043 ->
            MobitickSmtResultCode.ERROR_INVALID_PARAMETER
        65540 ->
            MobitickSmtResultCode.ERROR_LIBRARY_BUSY
        983047 ->
            MobitickSmtResultCode.ERROR_NO_INTERNET_CONNECTION

        else -> MobitickSmtResultCode.UNKNOWN
    }

    /**
     * Reports through callback because the uninitialized path finishes inside InitializeCallbacks;
     * when the library is already initialized, callback runs before init returns.
     */
    fun init(callback: (result: MobitickSmtResultCode) -> Unit) {
        // Blocks until no other integrator call holds the permit; every exit path below releases
        // it before invoking callback.
        semaphore.acquire()

        var isInitialized = false

        // If all attempts throw, the error is logged and isInitialized stays false, so init still
        // goes on to call initialize.
        try {
            isInitialized = withRetry(RETRY_COUNT, RETRY_DELAY) {
                Log.i(SERVICE_NAME, "is initialized smt lib")
                smtController.isInitialized(context, "PRODUCTION")
            }
        } catch (e: Exception) {
            Log.e(
                SERVICE_NAME,
                "SMT isInitialized; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}",
                e
            )
            logError(RuntimeException("SMT isInitialized; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}", e))
        }

        if (isInitialized) {
            semaphore.release()
            callback(MobitickSmtResultCode.SUCCESS)
            return
        }

        try {
            smtController.initialize(context, object : InitializeCallbacks {
                override fun onInitializeSuccess() {
                    semaphore.release()
                    callback(MobitickSmtResultCode.SUCCESS)
                }

                override fun onInitializeFailure(errorCode: Int) {
                    // Released before branching because the certificate-warning branch calls
                    // update, which acquires the same non-reentrant permit again and would
                    // otherwise deadlock.
                    semaphore.release()

                    Log.e(SERVICE_NAME, "SMT initialize.onInitializeFailure; errorCode: $errorCode")
                    logError(RuntimeException("SMT initialize.onInitializeFailure; errorCode: $errorCode"))
                    val result = errorCode.toSmtResultCode()

                    // ERROR_ALREADY_INITIALIZED counts as success, and the certificate warning
                    // triggers an update check instead of being passed straight to the caller.
                    when (result) {
                        MobitickSmtResultCode.WARNING_RELEASE_CERTIFICATE_ABOUT_TO_EXPIRE ->
                            update(callback)
                        MobitickSmtResultCode.ERROR_ALREADY_INITIALIZED ->
                            callback(MobitickSmtResultCode.SUCCESS)
                        else -> callback(result)
                    }
                }
            })
        } catch (e: Exception) {
            semaphore.release()
            Log.e(SERVICE_NAME, "error initialize smt lib", e)
            logError(RuntimeException("SMT isInitialized; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}", e))
            // A synchronous throw from initialize is reported as ERROR_GENERAL_ERROR, whatever
            // code an SmtException carries.
            callback(MobitickSmtResultCode.ERROR_GENERAL_ERROR)
        }
    }

    /**
     * Returns null when every attempt fails; errors are logged, not rethrown, and the calling
     * thread may block on the shared permit.
     */
    fun getClientId(): String? {
        semaphore.acquire()

        var clientId: String? = null

        try {
            clientId = withRetry(RETRY_COUNT, RETRY_DELAY) {
                Log.i(SERVICE_NAME, "get client id smt lib")
                val id = smtController.clientId
                // The permit is returned inside the retry block right after a successful read,
                // before the value leaves withRetry.
                semaphore.release()
                id
            }
        } catch (e: Exception) {
            semaphore.release()
            Log.e(
                SERVICE_NAME,
                "SMT clientId; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}",
                e
            )
            logError(RuntimeException("SMT clientId; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}", e))
        }

        return clientId
    }

    /**
     * Returns null instead of throwing when ticket generation keeps failing; static is handed
     * unchanged to generateDynamicTicket.
     */
    fun sign(static: ByteArray, timeOffset: Int): ByteArray? {
        semaphore.acquire()

        var signature: ByteArray? = null

        try {
            signature = withRetry(RETRY_COUNT, RETRY_DELAY) {
                // offset in seconds
                val ticket = smtController.generateDynamicTicket(static, timeOffset / 1000).toByteArray()
                semaphore.release()
                ticket
            }
        } catch (e: Exception) {
            semaphore.release()
            Log.e(
                SERVICE_NAME,
                "SMT generateDynamicTicket; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}",
                e
            )
            logError(RuntimeException("SMT generateDynamicTicket; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}", e))
        }

        return signature
    }

    /**
     * Runs the check inside runAsync, where the inner update may block on acquire, and posts
     * SUCCESS through runOnMainThread whatever result the check produced.
     */
    private fun update(callback: (result: MobitickSmtResultCode) -> Unit) {
        runAsync {
            update(smtController) {
                runOnMainThread {
                    callback(MobitickSmtResultCode.SUCCESS)
                }
            }
        }
    }

    private fun update(
        smtController: SmtController,
        callback: (result: MobitickSmtResultCode) -> Unit
    ) {
        // Released in whichever of the three callbacks fires, or in the catch if checkForUpdates
        // throws synchronously.
        semaphore.acquire()

        try {
            // Date() supplies the current time at the moment of the call.
            smtController.checkForUpdates(context, Date(), object : CheckForUpdatesCallbacks {
                override fun onCheckForUpdatesSuccess() {
                    semaphore.release()
                    Log.i(SERVICE_NAME, "check for updates success")
                    callback(MobitickSmtResultCode.SUCCESS)
                }

                // Warnings and failures both forward the mapped code, but only failures are also
                // passed to logError.
                override fun onCheckForUpdatesWarning(errorCode: Int) {
                    semaphore.release()
                    Log.w(SERVICE_NAME, "check for updates warning: ${errorCode.toSmtResultCode().name}")
                    callback(errorCode.toSmtResultCode())
                }

                override fun onCheckForUpdatesFailure(errorCode: Int) {
                    semaphore.release()
                    Log.e(SERVICE_NAME, "check for updates failure: ${errorCode.toSmtResultCode().name}")
                    logError(RuntimeException("SMT update.onCheckForUpdatesFailure; errorCode: $errorCode"))
                    callback(errorCode.toSmtResultCode())
                }
            })
        } catch (e: Exception) {
            semaphore.release()
            logError(RuntimeException("SMT update; message: ${e.message}; errorCode: ${if (e is SmtException) e.errorCode.toString() else ""}", e))
            Log.e(SERVICE_NAME, "error check for updates smt lib", e)
            callback(MobitickSmtResultCode.ERROR_GENERAL_ERROR)
        }
    }

    companion object {
        private const val SERVICE_NAME = "SmtService"
        /**
         * Lives in the companion object, so all SmtIntegrator instances share this single permit
         * rather than holding one each.
         */
        private val semaphore = Semaphore(1)
    }
}
