package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import java.util.Date
import navigation.Screen

/**
 * exitDate may be null, so callers must handle a missing date.
 */
class ScreenInfo(
    /**
     * Get the screen this ScreenInfo refers to.
     * @return the screen
     */
    val screen: Screen,
    /**
     * Get the exit date of the screen.
     * @return exit date of the screen.
     */
    val exitDate: Date?)
