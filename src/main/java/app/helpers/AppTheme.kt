/*
 * Holds the app's current theme option, which starts and stays at DEFAULT here.
 */
package app.helpers

import de.elnovel.mvgfahrinfo.muenchen.R

internal object AppTheme {
    private var current = ThemeOption.DEFAULT
    fun getCurrent(): ThemeOption {
        return current
    }

    enum class ThemeOption(val resId: Int) {
        DEFAULT(R.drawable.themeDefault);
    }
}
