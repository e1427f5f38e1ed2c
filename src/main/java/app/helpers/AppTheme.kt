package app.helpers

import app.resourceids.Drawables

internal object AppTheme {
    /**
     * Never changed here, so getCurrent() always returns DEFAULT.
     */
    private var current = ThemeOption.DEFAULT
    fun getCurrent(): ThemeOption {
        return current
    }

    enum class ThemeOption(val resId: Int) {
        DEFAULT(Drawables.themeDefault);
    }
}
