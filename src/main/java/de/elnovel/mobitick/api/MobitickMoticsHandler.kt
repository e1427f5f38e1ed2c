/*
 * Declares motics client id and version lookup, callback-based init and expiry info, and direct
 * signing.
 */
package de.elnovel.mobitick.api

import java.util.Date

interface MobitickMoticsHandler {

    fun moticsClientId(): String?
    fun moticsVersion(callback: (version: String) -> Unit)
    @Throws(InterruptedException::class)
    fun moticsInit(callback: (MobitickMoticsResult) -> Unit)
    /**
     * Returns the signature directly, or null, and can throw InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun moticsSign(data: ByteArray, timeOffset: Int): ByteArray?
    fun moticsExpirationInfo(callback: (expiration: Date?) -> Unit)
}
