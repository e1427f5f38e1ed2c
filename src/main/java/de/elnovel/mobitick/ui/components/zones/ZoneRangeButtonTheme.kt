/*
 * Holds the background, border and text colors for one zone button style.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.ui.graphics.Color

class ZoneRangeButtonTheme(
    val background: Color,
    val border: Color,
    val text: Color,
)
