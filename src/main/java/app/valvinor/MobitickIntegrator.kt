/*
 * Adapts the Android application to the ticketing library's integrator scope. It reports app
 * metadata, the file-provider authority and diagnostics, and ties crash reporting and tracking to
 * stored preferences. Signing, initialisation, version, expiry and client-id requests are
 * forwarded to a single MoticsIntegrator. Messaging and broadcast handling come from default
 * implementations through Kotlin class delegation. The integrator gets logWithCrashlytics as its
 * error callback, so its errors reach Crashlytics only when the preference allows it.
 */
package app.valvinor

import android.app.Application
import app.helpers.DiagnosticsInfo
import app.prefs.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mobitick.api.MobitickAppInfos
import de.elnovel.mobitick.api.MobitickBroadcastHandler
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.api.MobitickIntegratorAppScope
import de.elnovel.mobitick.api.MobitickMessagingHandler
import de.elnovel.mobitick.api.MobitickMoticsResult
import de.elnovel.mobitick.integration.DefaultMobitickMessagingHandler
import de.elnovel.mobitick.integration.MoticsIntegrator
import de.elnovel.mobitick.widgets.UpdateWidgetBroadcastHandler
import de.elnovel.mvgfahrinfo.muenchen.R
import java.util.Date

class MobitickIntegrator(
    private val application: Application,
) : MobitickIntegratorAppScope, MobitickMessagingHandler by DefaultMobitickMessagingHandler(), MobitickBroadcastHandler by UpdateWidgetBroadcastHandler(application) {

    /**
     * Parsed once from a fixed code; only its test-environment flag is read, to configure the
     * integrator below.
     */
    private val environment = MobitickEnvironment.fromString("P")

    /**
     * A getter, so a new MobitickAppInfos is built on each access; only the app name comes from
     * resources, the other values are fixed literals.
     */
    override val appInfos: MobitickAppInfos
        get() = MobitickAppInfos(
            application.getString(R.string.app_name),
            "9.26.0_851 (1160851)",
            "release",
            "fahrinfo://ticket",
            "3.5.0",
            1160851,
        )

    /**
     * Derived from the package name, e.g. package a.b yields a.b.provider.
     */
    override fun getFileProviderAuthority(): String = application.packageName + ".provider"

    override fun getSettingsDescription(): List<Pair<String, String>> = DiagnosticsInfo.buildDeveloperOptions(application)

    /**
     * Property initialisers run in declaration order, so this must stay below environment or it
     * would read that property before it is assigned.
     */
    private val integrator = MoticsIntegrator(
        application,
        environment.isMoticsTestEnvironment,
        ::logWithCrashlytics,
    )

    /**
     * Ignores its value, so the flag always reflects the stored preference.
     */
    override fun setCrashlyticsEnabled(enabled: Boolean) {}

    override fun isCrashlyticsEnabled(): Boolean = AppPreferences.isFabricEnabled(application)

    /**
     * Custom keys are set only when reporting is enabled, just before the exception is recorded;
     * an empty map adds no keys.
     */
    override fun recordException(ex: Throwable, keys: Map<String, String>) {
        if (isCrashlyticsEnabled()) {
            keys.forEach { (k, v) -> FirebaseCrashlytics.getInstance().setCustomKey(k, v) }
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    override fun isTrackingEnabled(): Boolean = AppPreferences.isMatomoEnabled(application)

    /**
     * Blocking call; an InterruptedException from the integrator propagates to the caller.
     */
    @Throws(InterruptedException::class)
    override fun moticsSign(bs: ByteArray, timeOffset: Int): ByteArray? {
        return integrator.sign(bs, timeOffset)
    }

    @Throws(InterruptedException::class)
    override fun moticsInit(callback: (MobitickMoticsResult) -> Unit) {
        integrator.init(callback)
    }

    override fun moticsVersion(callback: (String) -> Unit) {
        integrator.getVersion(callback)
    }

    override fun moticsExpirationInfo(callback: (Date?) -> Unit) {
        integrator.getExpirationDate(callback)
    }

    override fun moticsClientId(): String? {
        return integrator.clientId
    }

    /**
     * recordException checks the preference again, so this outer check only skips a redundant
     * call.
     */
    private fun logWithCrashlytics(ex: Throwable) {
        if (isCrashlyticsEnabled()) {
            recordException(ex, emptyMap())
        }
    }

}
