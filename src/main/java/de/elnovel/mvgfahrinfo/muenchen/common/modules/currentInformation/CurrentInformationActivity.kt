/*
 * Shows an information dialog for a URL passed in the launch intent, or closes at once when no
 * usable URL arrives. onCreate reads the general extras bundle, keeps it and the URL in fields,
 * then shows the dialog and tracks the screen. The dialog fragment receives that same bundle as
 * its arguments. Language and night mode follow the app settings and configuration changes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.helpers.ThemeHelper
import app.history.ServiceLocator2
import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import analytics.Analytics
import navigation.ScreenNavigator
import timber.log.Timber

class CurrentInformationActivity : AppCompatActivity() {

  private var arguments: Bundle? = null
  private var url: String? = null

  override fun attachBaseContext(newBase: Context) {
    // Wraps the base context so resources resolve in the app's chosen language.
    super.attachBaseContext(App.wrapWithLanguage(newBase))
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Stores the new UI mode in recents and applies the matching night mode.
    ServiceLocator2.getRecents().setSystemUiMode(newConfig.uiMode)
    ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    App.applyLanguage(baseContext)
    setContentView(ResourceIdsSetC.currentInformation)
    // Intent extras must be present; a missing general bundle only leaves url null.
    val generalArguments = intent.extras!!.getBundle(ScreenNavigator.GeneralExtras.extrasKey)
    arguments = generalArguments
    url = generalArguments?.getString(ScreenNavigator.GeneralExtras.InformationExtras.informationUrlKey)
    showInformationDialog()
    Analytics.trackScreen("current_information")
  }

  private fun showInformationDialog() {
    // A null URL or a blank one such as "  " finishes the activity without a dialog.
    url?.let {
      if (!it.isBlank()) {
        Timber.d("show current information dialog with url $it")
        val fm: FragmentManager = supportFragmentManager
        val informationDialogFragment = InformationDialogFragment()
        informationDialogFragment.arguments = arguments
        informationDialogFragment.show(fm, "fragment_test_dialog")
      } else {
        finish()
      }
    } ?: finish()
  }
}
