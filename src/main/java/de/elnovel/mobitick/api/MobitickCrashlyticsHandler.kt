/*
 * Declares calls to switch crash reporting on or off, query it, and record exceptions with string
 * keys.
 */
package de.elnovel.mobitick.api

interface MobitickCrashlyticsHandler {

    fun setCrashlyticsEnabled(enabled: Boolean)
    fun isCrashlyticsEnabled(): Boolean
    fun recordException(ex: Throwable, keys: Map<String, String>)
}
