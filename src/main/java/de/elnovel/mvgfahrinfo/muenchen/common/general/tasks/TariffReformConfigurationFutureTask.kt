/*
 * Copies tariff-reform settings from the loaded server configuration into preferences, as a
 * Callable whose result says whether a configuration had been loaded at all. It picks the test or
 * live configuration from the preferences flag and returns false at once when nothing has been
 * loaded yet. Each of the rings flag, the zones flag and the switch date is committed only when
 * its key is present, so absent keys keep their earlier stored values. A date that fails to parse
 * is logged and skipped, and call still returns true.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.app.Activity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks as ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.Callable
import timber.log.Timber

class TariffReformConfigurationFutureTask(private val activity: Activity) : Callable<Boolean> {

    override fun call(): Boolean {
        val config = ServerConfig.getInstance(PreferencesRepository
            .isUseTestValues(activity))!!
        if(config.lastLoaded() == null) {
            return false
        }

        // String.toBoolean yields true only for "true" in any letter case, so a present but
        // different value such as "1" is committed as false rather than skipped.
        val ringsActive = config.get(ServerConfig.ConfigKey.TARIFF_REFORM_RINGS_ACTIVE)?.toBoolean()
        if (ringsActive != null) {
            PreferencesRepository.commitTariffReformRingsActive(activity, ringsActive)
        }

        val zonesActive = config.get(ServerConfig.ConfigKey.TARIFF_REFORM_TARIFFZONES_ACTIVE)?.toBoolean()
        if (zonesActive != null) {
            PreferencesRepository.commitTariffReformZonesActive(activity, zonesActive)
        }

        val date = config.get(ServerConfig.ConfigKey.TARIFF_REFORM_SWITCH_DATE)
        if (date != null) {
            // The pattern expects twelve digits, year through minute, read in the device's default
            // time zone.
            val sdf = SimpleDateFormat("yyyyMMddHHmm")
            try {
                val tariffSwitchDate = sdf.parse(date)
                if (tariffSwitchDate != null) {
                    PreferencesRepository.commitTariffReformTariffSwitchDate(activity, tariffSwitchDate)
                }
            } catch (e: NumberFormatException) {
                Timber.d(e, "Cannot parse tariff reform switch date.")
            } catch (e: ParseException) {
                Timber.d(e, "Cannot parse tariff reform switch date.")
            }
        }

        return true
    }
}
