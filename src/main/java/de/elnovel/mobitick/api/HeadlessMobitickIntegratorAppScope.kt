/*
 * Implements the app-scope integrator that ValviNor.configureForTest passes to configure. Tracking
 * and crash reporting report as disabled. Messaging and motics queries return null, and callbacks
 * passed to the motics methods are never invoked. The only value built from real input is the file
 * provider authority, which comes from the stored context's package name.
 */
package de.elnovel.mobitick.api

import android.content.Context
import java.util.Date

class HeadlessMobitickIntegratorAppScope(
    context: Context
) : MobitickIntegratorAppScope {
    private val context: Context
    override fun isTrackingEnabled(): Boolean {
        return false
    }

    override fun setCrashlyticsEnabled(enabled: Boolean) {

    }

    override fun isCrashlyticsEnabled(): Boolean {
        return false
    }

    override fun recordException(ex: Throwable, keys: Map<String, String>) {

    }

    override fun setFirebaseMessagingAutoInitEnabled(enabled: Boolean) {

    }

    override suspend fun getFirebaseMessagingDeviceToken(): String? {
        return null
    }

    override fun moticsClientId(): String? {
        return null
    }

    override fun moticsInit(callback: (MobitickMoticsResult) -> Unit) {

    }

    override fun moticsSign(static: ByteArray, timeOffset: Int): ByteArray? {
        return null
    }

    override fun moticsExpirationInfo(callback: (Date?) -> Unit) {

    }

    override fun moticsVersion(callback: (String) -> Unit) {

    }

    init {
        this.context = context
    }

    /**
     * The package name is suffixed with .provider, so com.example.app becomes
     * com.example.app.provider.
     */
    override fun getFileProviderAuthority(): String {
        return context.packageName + ".provider"
    }

    override fun broadcastTicketUpdate() {
    }

    override val appInfos: MobitickAppInfos
        get() = MobitickAppInfos.empty()

    override fun getSettingsDescription(): List<Pair<String, String>> {
        return emptyList()
    }
}
