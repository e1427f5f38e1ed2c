package de.elnovel.mobitick.ui.components.zones

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import kotlin.math.abs

class ZoneRangePickerLayoutState(
    val zones: List<Zone>,
    val seasonTicketZoneRange: ZoneRange?,
    val maxItemsPerRow: Int,
) {
    /**
     * The computed item size is applied to all items in the layout.
     *
     * This ensures consistent sizing across all items for consistent text sizing.
     */
    var itemSize: IntSize
        get() = rows.first().items.first().size.value
        set(value) {
            // The getter reads the first item, so it throws when zones is empty.
            rows.forEach { row ->
                row.items.forEach { item ->
                    item.size.value = value
                }
            }
        }

    /**
     * If not specified, the item size is calculated based on the available width and [maxItemsPerRow].
     */
    var itemSizeDp = mutableStateOf(Dp.Unspecified)

    /**
     * Built once, in chunks of maxItemsPerRow (must be positive); 7 zones with 3 per row give rows
     * of 3, 3 and 1.
     */
    val rows by lazy {
        zones
            .chunked(size = maxItemsPerRow)
            .mapIndexed { rowIndex, row ->
                ZoneRangeRowState(
                    row = rowIndex,
                    items = row.mapIndexed { index, zone ->
                        ZoneRangeItemState(
                            row = rowIndex,
                            columnIndex = index,
                            zone = zone,
                        )
                    }
                )
            }
    }

    fun findByMinDistance(offset: Offset): ZoneRangeItemState? {
        return findRowByMinDistance(offset.y).findByMinDistance(offset.x)
    }

    fun findItem(zone: Zone) = rows.firstNotNullOfOrNull { row ->
        row.findItem(zone)
    }

    /**
     * Picks the row whose vertical centre is nearest; throws when there are no rows.
     */
    fun findRowByMinDistance(offset: Float): ZoneRangeRowState {
        return rows.minBy { row ->
            abs(row.offsetY.value + row.height.value / 2 - offset)
        }
    }
}
