/*
 * Holds one row of zone tiles in the range picker, along with the row's mutable vertical offset
 * and height. It can find the tile for a zone or the tile whose center is nearest to a horizontal
 * position. For a zone range, it builds a background rectangle running from the first to the last
 * tile in the range.
 */
package de.elnovel.mobitick.ui.components.zones

import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.unit.IntSize

import kotlin.math.abs
import kotlin.math.roundToInt

class ZoneRangeRowState (
    val row: Int,
    val items: List<ZoneRangeItemState>,
    val offsetY: MutableFloatState = mutableFloatStateOf(0f),
    val height: MutableIntState = mutableIntStateOf(0),
) {

    fun findItem(zone: Zone) = items.firstOrNull { it.zone == zone }

    fun seasonTicketBounds(seasonTicket: ZoneRange): ZoneRangeRowBackgroundState? {
        // Returns null when no tile of this row lies in the season ticket range.
        val seasonTicketStart = items.firstOrNull { seasonTicket.contains(it.zone) } ?: return null
        val seasonTicketEnd = items.lastOrNull { seasonTicket.contains(it.zone) } ?: return null
        val rangeSize = seasonTicketStart.size.value
        // Width runs from the start tile's left edge to the end tile's right edge, using the start
        // tile's width for both. For example, start x=10, end x=110 and width 50 give a width of
        // 150.
        return ZoneRangeRowBackgroundState(
            seasonTicketStart.offset.value,
            IntSize((seasonTicketEnd.offset.value.x + rangeSize.width - seasonTicketStart.offset.value.x).roundToInt(), rangeSize.height),
        )
    }

    /**
     * Works like seasonTicketBounds, but for the selected range. It returns null when no tile of
     * this row is selected.
     */
    fun selectedBounds(selectedZoneRange: ZoneRange): ZoneRangeRowBackgroundState? {
        val selectedStart = items.firstOrNull { selectedZoneRange.contains(it.zone) } ?: return null
        val selectedEnd = items.lastOrNull { selectedZoneRange.contains(it.zone) } ?: return null
        val rangeSize = selectedStart.size.value
        return ZoneRangeRowBackgroundState(
            selectedStart.offset.value,
            IntSize((selectedEnd.offset.value.x + rangeSize.width - selectedStart.offset.value.x).roundToInt(), rangeSize.height),
        )
    }

    /**
     * Compares against each tile's center. A tile at x=100 with width 40 has its center at 120, so
     * offset 130 is 10 away. minBy throws when items is empty.
     */
    fun findByMinDistance(offset: Float): ZoneRangeItemState = items.minBy { item ->
        val distanceTo = item.offset.value.x + (item.size.value.width / 2)
        return@minBy abs(distanceTo - offset)
    }
}
