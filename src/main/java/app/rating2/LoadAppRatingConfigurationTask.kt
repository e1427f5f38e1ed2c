/*
 * Reads the server configuration through BackgroundTasks and copies the app rating settings into
 * AppPreferences. call() runs on the calling thread. It picks test or live values from preferences
 * and returns false if either the instance or its config is null. Otherwise it stores the enabled
 * flag, then stores the rating configuration if that entry is present, and returns true.
 */
package app.rating2

import android.app.Activity
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackgroundTasks
import de.elnovel.mvgfahrinfo.muenchen.common.modules.appRating.model.AppRatingConfiguration
import java.util.concurrent.Callable
import timber.log.Timber

class LoadAppRatingConfigurationTask(private val activity: Activity) : Callable<Boolean> {

  /**
   * Only a missing key falls back to true; any present value other than "true" (ignoring case)
   * turns rating off.
   */
  private fun applyAppRatingEnabled(serverConfig: BackgroundTasks) {
    // default enabled with missing parameter on the server!
    val enabled: Boolean =
      serverConfig[BackgroundTasks.ConfigKey.APP_RATING_ENABLED]?.toBoolean() ?: true
    AppPreferences.setAppRatingEnabled(
      activity.applicationContext, enabled
    )
  }

  private fun saveAppRatingConfiguration(appRatingConfigurationData: String) {
    val parts = appRatingConfigurationData.split("|")
    // Expects at least three pipe-separated integers, so "5|3|10" becomes
    // AppRatingConfiguration(5, 3, 10); any parts after the third are ignored.
    val appRatingConfiguration = AppRatingConfiguration(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
    AppPreferences.storeAppRatingConfiguration(activity.applicationContext, appRatingConfiguration)
  }

  override fun call(): Boolean {
    Timber.d("LoadAppRatingConfigurationTask.call")
    val config = BackgroundTasks.getInstance(AppPreferences.isTestValuesEnabled(activity)) ?: return false

    val backgroundTasksData = config.config
    if (backgroundTasksData == null) {
      return false
    }

    applyAppRatingEnabled(config)

    val appRatingConfigurationData = config[BackgroundTasks.ConfigKey.APP_RATING_CONFIGURATION]
    // A missing or blank entry leaves the previously stored rating configuration unchanged.
    if (appRatingConfigurationData != null && appRatingConfigurationData.isNotBlank()) {
      saveAppRatingConfiguration(appRatingConfigurationData)
    }

    return true
  }
}
