/*
 * Shows a single settings detail page, chosen by an integer key that arrives in a bundle inside
 * the launch intent. `onCreate` reads the key and asks the shared registry for a fresh fragment.
 * If the bundle or the fragment is missing, it sets RESULT_CANCELED and leaves the container
 * empty. The base context is wrapped with the app language before anything else. Configuration
 * changes update the stored system UI mode and then the night theme. Back presses reach every
 * attached `BackPressAware` fragment before the default handling runs.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import app.helpers.ThemeHelper as ThemeUtils
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments.SettingsDetailMyRingsFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments.SettingsDetailPrivacyFabricFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.fragments.SettingsDetailPrivacyMatomoFragment
import de.elnovel.mvgfahrinfo.muenchen.navigation.MapNavigator

import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.BackPressedListener as BackPressAware
import app.history.ServiceLocator2 as ServiceLocator

import java.util.HashMap

class SettingsDetailActivity: AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }
    private class FragmentRegistry : HashMap<Int, Fragment>() {
        /**
         * Builds a new fragment on every call. Keys 123, 124 and 125 each map to one page; any
         * other value, including a non-Int key, gives null.
         */
        fun createFragment(key: Any): Fragment? {
            return if (key is Int) {
                when (key) {
                    123 -> {
                        SettingsDetailMyRingsFragment()
                    }
                    124 -> {
                        SettingsDetailPrivacyFabricFragment()
                    }
                    125 -> {
                        SettingsDetailPrivacyMatomoFragment()
                    }
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        }
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new UI mode is stored first, then the night mode is applied to this activity.
        ServiceLocator.getRecents().setSystemUiMode(newConfig.uiMode)
        ThemeUtils.applySystemNightMode(newConfig.uiMode, this)

    }

    override fun onBackPressed() {
        //notify fragments
        val fragmentsList = supportFragmentManager.fragments
        // Fragments are notified before super.onBackPressed(), so they react while they are still
        // attached.
        for (fragment in fragmentsList) {
            if (fragment is BackPressAware) {
                (fragment as BackPressAware).onBackPressed()
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_detail_activity)
        //replace
        val bundle = this.intent.extras?.getBundle(MapNavigator.Keys.BUNDLE.key)
        // Without the bundle no page is chosen; the activity stays open with an empty container.
        if(bundle == null){
            setResult(RESULT_CANCELED)
        } else {
            // A missing page key reads as 0, which the registry does not know, so that case is
            // also cancelled.
            selectedKey = bundle.getInt(MapNavigator.Keys.Settings.SELECTED_PAGE.extraKey)
            val fragment = FRAGMENTS.createFragment(selectedKey)
            if(fragment == null){
                setResult(RESULT_CANCELED)
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
            }
        }
    }

    /**
     * Holds the page key read in onCreate; it stays 0 until a bundle is found.
     */
    private var selectedKey: Int = 0



    companion object {
        /**
         * A single registry shared by every instance of this activity.
         */
        private val FRAGMENTS = FragmentRegistry()

    }
}
