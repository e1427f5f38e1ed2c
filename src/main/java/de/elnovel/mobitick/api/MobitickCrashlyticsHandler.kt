package de.elnovel.mobitick.api

interface MobitickCrashlyticsHandler {

    fun setCrashlyticsEnabled(enabled: Boolean)
    fun isCrashlyticsEnabled(): Boolean
    /**
     * keys is nullable, so implementations must accept an exception without extra keys.
     */
    fun recordException(ex: Throwable, keys: Map<String, String>?)
}
