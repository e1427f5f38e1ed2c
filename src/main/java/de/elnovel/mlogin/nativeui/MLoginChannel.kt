/*
 * Moves events over LocalBroadcastManager on two actions. Errors and access tokens go out tagged
 * with CHANNEL_MLOGIN and reach the receiver passed to register. Token-expired events go out
 * tagged with CHANNEL_APP and are caught by this class's own receiver, which hands the token and
 * this channel to the optional listener. Nothing arrives until register is called, and unregister
 * removes both receivers.
 */
package de.elnovel.mlogin.nativeui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.elnovel.mlogin.MAccessToken
import de.elnovel.mlogin.commons.MAccessTokenEvent
import de.elnovel.mlogin.commons.MEvent
import de.elnovel.mlogin.commons.MTokenExpiredEvent

class MLoginChannel(private val context: Context, private val listener: MLoginChannelListener?) {

    companion object {
        private const val CHANNEL_MLOGIN = "MLOGIN_MLOGIN"
        private const val CHANNEL_APP = "MLOGIN_APP"
    }

    /**
     * Null intents and every event type other than token-expired are ignored.
     */
    private val mChannelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }

            val event = MEvent.fromIntent(intent)

            when (event){
                is MTokenExpiredEvent -> {
                    onTokenExpired(event.accessToken)
                }
                else -> {}
            }
        }
    }

    /**
     * Does nothing and returns null when no listener was given.
     */
    private fun onTokenExpired(token: MAccessToken) = listener?.onTokenExpired(token, this)

    private fun sendIntent(intent: Intent): Boolean {
        // Returns true only when at least one registered receiver matched the intent.
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The same loginReceiver must later be passed to unregister, or both receivers stay registered
     * with the app-wide manager.
     */
    internal fun register(loginReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            mChannelReceiver, IntentFilter(
                CHANNEL_APP))
        LocalBroadcastManager.getInstance(context).registerReceiver(
            loginReceiver, IntentFilter(
                CHANNEL_MLOGIN))

    }

    internal fun unregister(loginReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mChannelReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver)
    }


    fun sendError(msg: String): Boolean {
        val intent = MEvent.makeErrorIntent(CHANNEL_MLOGIN, msg)
        return sendIntent(intent)
    }

    fun sendAccessToken(accessToken: MAccessToken): Boolean {
        val intent = MEvent.makeAccessTokenIntent(CHANNEL_MLOGIN, MAccessTokenEvent(accessToken))
        return sendIntent(intent)
    }

    internal fun hasListener() = listener != null

    /**
     * Goes out on the app action, so it reaches mChannelReceiver and then the listener only while
     * this channel is registered.
     */
    internal fun sendTokenExpired(accessToken: MAccessToken): Boolean {
        val intent = MEvent.makeTokenExpiredIntent(CHANNEL_APP, MTokenExpiredEvent(accessToken))
        return sendIntent(intent)
    }
}
