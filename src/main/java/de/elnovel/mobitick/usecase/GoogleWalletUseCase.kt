/*
 * Adds a ticket to Google Wallet and decides whether the wallet option should be offered.
 * isEnabled requires a remote-config flag and a per-ticket backend answer, which is cached under a
 * key built from the ticket UUID. isSupported asks the Pay client whether the wallet API is
 * available. createAndStoreWalletObject gets a JWT from the backend and passes it to the Pay
 * client together with the hosting activity.
 */
package de.elnovel.mobitick.usecase

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.CacheService
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.Ticket
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.android.gms.pay.Pay

class GoogleWalletUseCase internal constructor(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val cacheService: CacheService = ValviNor.services.cacheService,
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase()
) {

    companion object {
        private const val REQUEST_CODE = 11234
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity. Returns null
     * if the chain ends at a context that is not a wrapper, as it does for the application
     * context.
     */
    private fun Context.activity(): Activity? {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    suspend fun createAndStoreWalletObject(context: Context, ticket: Ticket) {
        // The save flow needs an activity to launch from, so without one the call does nothing.
        val activity = context.activity() ?: return
        try {
            val response = backendService.createGoogleWalletObject(ticket.ticketUuid, ticket.decryptBarcode())
            Pay
                .getClient(context)
                .savePassesJwt(response.token, activity, REQUEST_CODE)
        } catch (e: Throwable) {
            // Any failure, whether from the backend call, barcode decryption or the Pay client,
            // goes to handleError and is not rethrown.
            handleError(e)
        }
    }

    suspend fun isEnabled(ticket: Ticket): Boolean {
        // The && short-circuits, so when the remote flag is off neither the cache nor the backend
        // is touched.
        return remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_GOOGLE_WALLET) &&
            try {
                cacheService
                    .enabled("ticket-wallet-enabled-${ticket.ticketUuid}") {
                        backendService.walletEnabled(ticket.ticketUuid).enabled
                    }
            } catch (e: Throwable) {
                // Any exception from the cached lookup or the backend counts as disabled.
                false
            }
    }

    /**
     * Check if Google Wallet is available or not.
     *
     * Google Wallet must be supported by the device and must be ready to use.
     */
    suspend fun isSupported(context: Context): Boolean = suspendCoroutine { continuation ->
            val client = Pay.getClient(context)
            client
                .getPayApiAvailabilityStatus(2)
                .addOnSuccessListener {
                    // Gives true only for a status of 0. Any other status, or a failed task, gives
                    // false.
                    continuation.resume(it == 0)
                }
                .addOnFailureListener {
                    continuation.resume(false)
                }
        }

}
