package app.helpers

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

/**
 * Dark-mode helpers: views drawn in fixed colours (line colours, icons) are kept out of the
 * system's forced dark mode, and a system ui mode is applied as the app's night mode.
 */
object ThemeHelper {

    fun disableForceDark(view: View) {
        // View.setForceDarkAllowed exists from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.isForceDarkAllowed = false
        }
    }

    /** Sets the app's night mode to the one the given ui mode stands for. */
    fun applySystemNightMode(uiMode: Int, activity: Activity) {
        val night = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val mode = if (night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }
}
