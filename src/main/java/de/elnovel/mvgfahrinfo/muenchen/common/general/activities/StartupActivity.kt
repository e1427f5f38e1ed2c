/*
 * Decides, each time this activity resumes, which screen the app opens into, after it sets up
 * language, formats, night mode and analytics. onResume runs in a fixed order. An active
 * end-of-life state ends the flow early. After that, a widget intent, a my-place id or a deep link
 * that handles navigation each take over and stop the later steps. Only when none of these applies
 * does the privacy check choose between privacy settings and the last visited screen. The activity
 * itself only installs the splash screen and hands every visible screen to ScreenNavigator.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate

import de.elnovel.mobitick.widgets.popWidgetNavigationUseCase
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode
import de.elnovel.mvgfahrinfo.muenchen.eol.EndOfLifeActivity

import app.history.ServiceLocator2 as ServiceLocator

import splash.SplashScreenHelper

import app.helpers.ThemeHelper
import app.helpers.ToastFactory

import app.prefs.AppPreferences

import tracking.Analytics

import de.elnovel.mvgfahrinfo.muenchen.R

import navigation.ScreenNavigator
import navigation.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Activity that is called when the application is started for the first time or when the app is started by the launcher.
 * Loads all needed preferences and definitely needed data and shows a screen after that.
 * This activity does not have a layout.
 */
class StartupActivity : Activity() {

    /**
     * Resolved lazily; it is first read in onResume, at the format loading step.
     */
    private val app by lazy { getApp() }

    private fun applyDisplayMode() {

        // Up to Android 9 light mode is always forced, and the stored display mode and the toast
        // extra are ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            if (intent.getBooleanExtra("SHOWTOAST", false)) {
                val message = getString(R.string.startupToastMessage)
                ToastFactory.makeToast(applicationContext, message, 3500).show()
            }
            // In SYSTEM mode with the WITH_RECREATE extra, the night mode comes from the
            // DISPLAYMODE extra and falls back to this current uiMode. Without that extra, the
            // current uiMode is stored and the app follows the system.
            val systemDisplayMode = resources.configuration.uiMode
            when (ServiceLocator.getRecents().getDisplayMode()) {
                DisplayMode.SYSTEM -> {
                    if (intent.getBooleanExtra("WITH_RECREATE", false))
                        ThemeHelper.applySystemNightMode(intent.getIntExtra("DISPLAYMODE", systemDisplayMode), this)
                    else {
                        ServiceLocator.getRecents().setSystemUiMode(systemDisplayMode)
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    }
                }
                DisplayMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                DisplayMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                else -> {
                }
            }
        }
    }

    /**
     * Returns true only when popWidgetNavigationUseCase yields an extra and mobile ticketing is
     * opened with it; onResume then skips all other navigation.
     */
    private fun handleWidgetIntent(intent: Intent): Boolean {
        val widgetExtra = intent.popWidgetNavigationUseCase()
        return if (widgetExtra != null) {
            ScreenNavigator.openMobileTicketingUseCase(this, widgetExtra, true)
            true
        } else {
            false
        }
    }

    /**
     * The shown flag is read before it is marked. The first run that needs the dialogs therefore
     * sees it unshown and returns true, while the flag is saved for later runs. Once required
     * dialogs have been shown it returns false, and when none are required it returns true.
     */
    private fun isStartupBlocked(): Boolean {
        val startupDialogsRequired = AppPreferences.hasMatomoPreference(this) || AppPreferences.hasFabricPreference(this)
        val startupDialogsShown = AppPreferences.isPrivacySettingsDisplayed(app)

        if (startupDialogsRequired && !startupDialogsShown) {
            AppPreferences.setPrivacySettingsDisplayed(this)
        }

        return !startupDialogsRequired || !startupDialogsShown
    }

    /**
     * Detail and auxiliary screens are not reopened directly. For example, a stored
     * DEPARTURE_RESULTS opens DEPARTURE_SEARCH, and SETTINGS or MORE fall back to trip search.
     * With no stored screen, trip search opens directly.
     */
    private fun openDefaultScreen() {
        val lastScreen = AppPreferences.getLastVisitedScreenInfo(this)
        if (lastScreen != null) {
            val startScreenInfo = when (lastScreen.screen) {
                Screen.DEPARTURE_RESULTS -> Screen.DEPARTURE_SEARCH
                Screen.MESSAGE_DETAIL -> Screen.MESSAGES
                Screen.SETTINGS, Screen.MORE, Screen.NETWORK_MAPS, Screen.PRIVACY_SETTINGS, Screen.CURRENT_INFORMATION -> Screen.TRIP_SEARCH
                else -> lastScreen.screen
            }
            ScreenNavigator.openScreen(startScreenInfo, false, this)
        } else {
            ScreenNavigator.openTripSearch(null, null, false, true, false, this)
        }
    }

    //-------------------------------------------------------------
    //MARK: LifeCycle
    //-------------------------------------------------------------

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app language before the activity reads any resources.
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new uiMode is always stored, but it is applied only while the display mode follows
        // the system.
        ServiceLocator.getRecents().setSystemUiMode(newConfig.uiMode)
        if (ServiceLocator.getRecents().getDisplayMode() == DisplayMode.SYSTEM) {
            ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The splash helper is installed only on Android 12 and later; no layout is ever set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenHelper.install(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // The end-of-life check runs first and clears the task, so none of the later steps in
        // onResume run while it is active.
        if (AppPreferences.isEolActive(this)) {
            val intent = Intent(this, EndOfLifeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
            return
        }

        // Language, formats, night mode and analytics are set up before any navigation branch, so
        // every path below starts with them in place.
        App.applyLanguage(baseContext)

        app.formatters.loadFormats(this)

        applyDisplayMode()

        Analytics.configure(this, AppPreferences.getLoggingLevel(this), AppPreferences.isMatomoEnabled(this))
        Analytics.trackEvent("app_start", "version", "9.26.0_851_release")

        val intent = intent

        if (intent != null) {
            val isWidget = handleWidgetIntent(intent)
            if (isWidget) {
                return
            }
        }

        // -1 marks an absent place id. The place is looked up on an IO coroutine, and if it is not
        // found, trip search opens without a location. onResume returns at once without waiting
        // for the lookup.
        val myPlaceId = intent.getLongExtra("de.elnovel.mvgfahrinfo.muenchen.myPlaceId", -1L)
        if (myPlaceId != -1L) {
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                val navSource = ServiceLocator.getMyPlaces().findById(myPlaceId)

                if (navSource != null) {
                    ScreenNavigator.openTripSearch(
                        null,
                        navSource.toLocation(),
                        false,
                        true,
                        true,
                        this@StartupActivity,
                        true
                    )
                } else {
                    ScreenNavigator.openTripSearch(
                        null,
                        null,
                        false,
                        true,
                        true,
                        this@StartupActivity
                    )
                }
            }
            return
        }

        // A false result ends onResume before the privacy and default screen steps.
        if (!app.handleDeepLink(intent!!, this)) {
            // We do not need to open a specific screen manually since the deeplink will do that
            return
        }

        // A true result opens privacy settings in place of the last visited screen.
        if (isStartupBlocked()) {
            ScreenNavigator.openPrivacySettings(this)
        } else {
            openDefaultScreen()
        }
    }
}
