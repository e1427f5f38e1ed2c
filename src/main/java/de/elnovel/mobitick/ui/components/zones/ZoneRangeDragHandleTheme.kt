/*
 * Holds the fill and outline colors for the zone range drag handle.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.ui.graphics.Color

class ZoneRangeDragHandleTheme(
    val background: Color,
    val border: Color,
)
