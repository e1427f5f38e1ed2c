package de.elnovel.mobitick.api

interface MobitickMessagingHandler {

    /**
     * Suspends while the token is fetched and may return null.
     */
    suspend fun getFirebaseMessagingDeviceToken(): String?

    /** When enabled the initialisation is done on startup. */
    fun setFirebaseMessagingAutoInitEnabled(enabled: Boolean)
}
