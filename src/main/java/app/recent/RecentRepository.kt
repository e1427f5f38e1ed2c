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
}
