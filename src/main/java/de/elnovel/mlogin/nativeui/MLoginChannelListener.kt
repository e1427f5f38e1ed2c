/*
 * Callback for a token-expired event, given the channel that received it.
 */
package de.elnovel.mlogin.nativeui

import de.elnovel.mlogin.MAccessToken

interface MLoginChannelListener {
    fun onTokenExpired(token: MAccessToken, channel: MLoginChannel)
}
