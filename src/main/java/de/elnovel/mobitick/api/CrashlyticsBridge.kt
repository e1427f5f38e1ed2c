package de.elnovel.mobitick.api

/**
 * Interface for a bridge to communicate with Crashlytics (Firebase) in
 * case of errors in the external library and for setting the status of this function.
 */
interface CrashlyticsBridge {
    /**
     * This method is called by the external library to report an exception caused by it.
     */
    fun recordException(ex: Throwable, keys: Map<String, String?>)

    /**
     * Switches reporting on or off; isCrashlyticsEnabled returns the current state.
     */
    fun setCrashlyticsEnabled(enabled: Boolean)
    fun isCrashlyticsEnabled(): Boolean
}
