package de.elnovel.mvgfahrinfo.muenchen.common.modules.privacy

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.helpers.ThemeHelper
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import tracking.Analytics
import navigation.ScreenNavigator

/**
 * Settings screen for switching off tracking.
 */
class PrivacySettingsActivity : AppCompatActivity() {

    /**
     * Back goes through the same exit as the menu item, so the screen is always marked as
     * displayed.
     */
    override fun onBackPressed() {
        exitPrivacySettings()
    }

    /**
     * Marks the privacy settings as displayed and closes the screen, opening the trip search
     * if there is no screen history.
     */
    private fun exitPrivacySettings() {
        // Marked before finishing, so it counts as shown even when no trip search opens.
        AppPreferences.setPrivacySettingsDisplayed(this)

        // open the trip search if no screen history exists
        if (ScreenNavigator.historySize() == 0) {
            ScreenNavigator.openTripSearch(null, null, false, true, false, this)
        }
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The recents object gets the new uiMode before the theme is reapplied.
        val recents = ServiceLocator2.getRecents()
        recents.setSystemUiMode(newConfig.uiMode)

        // apply the mode of the system, theme may have changed
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // track the initial state if the activity comes up for the first time
        if (savedInstanceState == null) {

            // track the state of the screen
            Analytics.trackScreen("privacy_settings/" + "9.26.0_851" + "/0(0)")

            // switch off tracking libraries by default
            AppPreferences.setFabricEnabled(this, false)
            AppPreferences.setMatomoEnabled(this, false)
        }

        // create the layout
        setContentView(R.layout.privacySettingsLayout)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.privacySettingsMenu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // if the exit item has been pressed, leave the privacy settings
        if (item.itemId == R.id.exitItem) {
            exitPrivacySettings()
        }

        return true
    }
}
