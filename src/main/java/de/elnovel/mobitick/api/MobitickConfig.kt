/*
 * Bundles the backend environment, credentials, host app and display flags, most of which have
 * defaults, and can be built from a JSON string.
 */
package de.elnovel.mobitick.api

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.http.HostAppDto
import com.google.gson.reflect.TypeToken

@Suppress("HardCodedStringLiteral", "LongParameterList")
class MobitickConfig(
    val environment: MobitickEnvironment,
    val basicAuth: String,
    val hostApp: HostAppDto,

    val appName: String = "City Tickets 6091",
    val appPrivacy: String,
    val tracking: MobitickConfigTracking = MobitickConfigTracking.CONFIGURED_BY_MOBITICK,
    val showFavoriteScreenTitle: Boolean = true,
    val showTicketHistoryScreenTitle: Boolean = true,
    val showPlanScreenTitle: Boolean = true,
    val softwareLicenseAssetPath: String = "valvinor_open_source_licenses.txt",
    val appUpdateDownloadedBannerEnabled: Boolean = true,
    val showsPaymentMethodSelection: Boolean = true,
) {
    /**
     * True for every host app except MVG_TICKETLAB, so it is always the negation of
     * isMVGTicketApp().
     */
    val libMode: Boolean
        get() = hostApp != HostAppDto.MVG_TICKETLAB

    fun isMVGTicketApp(): Boolean {
        return hostApp == HostAppDto.MVG_TICKETLAB
    }

    companion object {
        fun fromJson(str: String): MobitickConfig {
            // The anonymous TypeToken subclass passes MobitickConfig as the target type to the
            // project's Json helper.
            return Json().fromJson(str, object : TypeToken<MobitickConfig>() {})
        }
    }
}
