/*
 * Persists two display values through a SettingsStore built from the context: the user's chosen
 * DisplayMode and the last system UI mode as an int. Each getter falls back to a default when
 * nothing is stored yet.
 */
package app.recent

import android.content.Context
import android.content.res.Configuration
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode
import prefs.SettingsStore

class RecentRepositoryImpl(context: Context) : RecentRepository {
    private val store = SettingsStore(context)

    /**
     * Answers SYSTEM until setMode has stored a mode.
     */
    override fun getDisplayMode(): DisplayMode = store.getDisplayMode(KEY_DISPLAY_MODE, DisplayMode.SYSTEM)

    override fun setMode(displayMode: DisplayMode) = store.putDisplayMode(KEY_DISPLAY_MODE, displayMode)

    /**
     * Answers UI_MODE_NIGHT_UNDEFINED until setSystemUiMode has stored a value.
     */
    override fun modeValue(): Int = store.getInt(KEY_SYSTEM_UI_MODE, Configuration.UI_MODE_NIGHT_UNDEFINED)

    override fun setSystemUiMode(uiMode: Int) = store.putInt2(KEY_SYSTEM_UI_MODE, uiMode)

    companion object {
        private const val KEY_DISPLAY_MODE = "display_mode"
        private const val KEY_SYSTEM_UI_MODE = "system_ui_mode"
    }
}
