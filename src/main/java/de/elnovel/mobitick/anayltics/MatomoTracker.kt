package de.elnovel.mobitick.anayltics

import android.content.Context
import de.elnovel.mobitick.api.MobitickTrackingHandler
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.repository.SharedPrefs
import timber.log.Timber

/**
 * Stand-in for the Matomo analytics tracker: no analytics service can be reached here, so each
 * screen or event the user allows tracking for is only written to the log, never sent to siteUrl.
 * The consent comes from the host when it manages tracking, else from the module's own setting.
 */
class MatomoTracker(
    private val siteUrl: String,
    private val siteId: Int,
    private val ssl: Boolean,
    private val context: Context,
    private val sharedPrefs: SharedPrefs,
    private val integratorTrackingHandler: MobitickTrackingHandler,
    private val managedByHost: Boolean,
) : AnalyticsTracker {

    private val enabled: Boolean
        get() = if (managedByHost) integratorTrackingHandler.isTrackingEnabled()
        else SettingsRepository(sharedPrefs).trackingEnabled

    override fun screen(screen: Tracking.Screen) {
        if (enabled) Timber.tag("matomo").d("site $siteId screen ${screen.key} ${screen.title}")
    }

    override fun event(category: String, action: String, name: String?, path: String?, value: Float?) {
        if (enabled) Timber.tag("matomo").d("site $siteId event $category/$action name=$name path=$path value=$value")
    }
}
