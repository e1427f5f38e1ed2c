package app.currentinfo

import android.app.Activity
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks.ConfigKey
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BuildInfo
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.InformationData
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.OpenInterval
import de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation.model.SoftwareVersion
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.concurrent.Callable
import timber.log.Timber
import navigation.ScreenNavigator

/**
 * Opens the page of the current information that the server configuration names (information.url,
 * .date, .interval, .maxversion) when it is due: for app versions up to its maxVersion, once or
 * once a day or at every start as its interval says. Its date tells one information from the next,
 * so a new date is shown anew; the last showing is remembered under it.
 */
class CurrentInformationTask(private val activity: Activity) : Callable<Boolean> {

  override fun call(): Boolean {
    Timber.d("CurrentInformationTask.call")
    val config = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity))
    if (config?.config == null) {
      return false
    }
    // An entry without url, date or maxVersion is no information.
    val url = config[ConfigKey.INFORMATION_URL] ?: return false
    val date = config[ConfigKey.INFORMATION_DATE] ?: return false
    val maxVersion = config[ConfigKey.INFORMATION_MAX_VERSION] ?: return false
    val interval = OpenInterval.entries.firstOrNull { it.name.equals(config[ConfigKey.INFORMATION_INTERVAL], ignoreCase = true) }
    val information = InformationData(url, date, interval ?: OpenInterval.ONCE, SoftwareVersion(maxVersion))

    val appVersion = SoftwareVersion(BuildInfo.appVersion(activity).name.orEmpty())
    if (!isDue(information, appVersion, AppPreferences.getInformationLastDisplayedDate(activity, date))) {
      return false
    }
    AppPreferences.setInformationLastDisplayed(activity, date, Date())
    ScreenNavigator.openInformationPage(activity, url)
    return true
  }

  companion object {
    /** lastDisplayed: when this information was shown last, null if never. */
    internal fun isDue(information: InformationData, appVersion: SoftwareVersion, lastDisplayed: Date?): Boolean {
      if (appVersion > information.maxVersion) {
        return false
      }
      return when (information.openInterval) {
        OpenInterval.ONCE -> lastDisplayed == null
        OpenInterval.DAILY -> lastDisplayed == null || lastDisplayed.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() != LocalDate.now()
        OpenInterval.ALWAYS -> true
      }
    }
  }
}
