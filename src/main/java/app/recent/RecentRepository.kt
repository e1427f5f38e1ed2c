package app.recent

import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode

/**
 * The chosen display mode (system, light or dark) and the last ui mode the system reported.
 */
interface RecentRepository {
    fun getDisplayMode(): DisplayMode

    fun setMode(displayMode: DisplayMode)

    /**
     * The last ui mode passed to setSystemUiMode, as Configuration.uiMode.
     */
    fun modeValue(): Int

    fun setSystemUiMode(uiMode: Int)

    // The other names callers use for the two pairs above.
    fun mode(): DisplayMode = getDisplayMode()

    var uiMode: Int
        get() = modeValue()
        set(value) = setSystemUiMode(value)

    fun updateUiMode(uiMode: Int) = setSystemUiMode(uiMode)
    fun applyUiMode(uiMode: Int) = setSystemUiMode(uiMode)
    fun onUiModeChanged(uiMode: Int) = setSystemUiMode(uiMode)
    fun saveUiMode(uiMode: Int) = setSystemUiMode(uiMode)
    fun setNightMode(uiMode: Int) = setSystemUiMode(uiMode)
}
