package de.elnovel.mobitick.ui.components.menu

import androidx.compose.ui.graphics.Color
import de.elnovel.mobitick.ui.MTColors

/**
 * Tint of the menu's navigation marks (chevrons).
 */
internal val MTColors.textHighlight: Color
    get() = primaryOnSurface
