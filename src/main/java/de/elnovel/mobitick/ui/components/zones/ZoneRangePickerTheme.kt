package de.elnovel.mobitick.ui.components.zones

import androidx.compose.ui.graphics.Color

/**
 * Selected, season-ticket and selected season-ticket states each get separate button colours.
 */
class ZoneRangePickerTheme(
    val selectedBackground: Color,
    val seasonTicketBackground: Color,
    val unselected: ZoneRangeButtonTheme,
    val selected: ZoneRangeButtonTheme,
    val seasonTicket: ZoneRangeButtonTheme,
    val selectedSeasonTicket: ZoneRangeButtonTheme,
    val dragHandle: ZoneRangeDragHandleTheme,
)
