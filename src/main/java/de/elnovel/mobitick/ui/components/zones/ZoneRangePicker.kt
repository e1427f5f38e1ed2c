/*
 * Draws the zones as rows of circular buttons, seven to a row, with pill-shaped backgrounds behind
 * the selected range and the season ticket range, plus two drag handles. ZoneRangePicker keeps a
 * local draggingZoneRange that follows state.selectedZoneRange and is updated with haptic feedback
 * while a handle moves. Committed changes from taps or finished drags leave only through
 * onZoneRangeChanged. ZoneRangePickerLayout measures the buttons at a size chosen from the
 * available width. It writes that size and every row and item position back into the shared layout
 * state, which the row bound calculations and the drag handles also receive.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePickerState

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

val ZONE_ITEM_BUTTON_SMALL_SIZE = 36.dp
val ZONE_ITEM_BUTTON_MEDIUM_SIZE = 40.dp
val ZONE_ITEM_BUTTON_SIZE = 44.dp

@Composable
fun ZoneRangePicker(
    state: ZoneRangePickerState,
    modifier: Modifier = Modifier,
    onZoneRangeChanged: (ZoneRange) -> Unit
) {
    val theme = zoneRangePickerTheme()

    // Keyed on the committed range, so a new selection coming back from the caller replaces any
    // drag value still held here.
    var draggingZoneRange by remember(state.selectedZoneRange) {
        mutableStateOf(state.selectedZoneRange)
    }

    // The 7 passed here must agree with maxItemsPerRow in the layout, because placement looks up
    // layoutState.rows by the index of each seven-item chunk.
    val layoutState = rememberZonePickerLayoutState(state.zones, state.seasonTicketZoneRange, 7)

    val selectedDragState = rememberDragHandleState(true)
    val seasonDragState = rememberDragHandleState(false)

    val hapticFeedback = LocalHapticFeedback.current
    // Each drag step only ticks the haptics and moves the local range; nothing reaches the caller
    // until a handle reports through onZoneRangeChanged.
    val onDraggingSelection: (ZoneRange) -> Unit = {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        draggingZoneRange = it
    }

    Box(
        modifier = modifier
            .fillMaxSize(),
    ) {
        ZoneRangePickerLayout(
            layoutState = layoutState,
            draggingZoneRange = draggingZoneRange,
            selectedBackground = {
                Box(modifier = Modifier.background(theme.selectedBackground, CircleShape))
            },
            seasonTicketBackground = {
                Box(modifier = Modifier.background(theme.seasonTicketBackground, CircleShape))
            },
            itemLayout = { zone ->
                Zone(
                    zone = zone.displayName,
                    showDot = state.markedZones?.contains(zone) ?: false,
                    selected = draggingZoneRange.contains(zone),
                    seasonTicket = layoutState.seasonTicketZoneRange?.contains(zone) ?: false,
                    theme = theme
                ) {
                    // A tap asks the state for the expanded or shrunk range; the highlight follows
                    // only once the caller feeds a new selectedZoneRange back in.
                    onZoneRangeChanged(state.expandOrShrink(zone))
                }
            }
        )

        // Both handles share the same layout state, committed range and callbacks; they differ
        // only in the handle state each was created with.
        DragHandle(
            selectedDragState,
            layoutState,
            state.selectedZoneRange,
            onDraggingSelection,
            { onZoneRangeChanged(it) }
        ) {
            Draggable(theme)
        }

        DragHandle(
            seasonDragState,
            layoutState,
            state.selectedZoneRange,
            onDraggingSelection,
            { onZoneRangeChanged(it) }
        ) {
            Draggable(theme)
        }
    }
}

@Composable
fun ZoneRangePickerLayout(
    layoutState: ZoneRangePickerLayoutState,
    draggingZoneRange: ZoneRange,
    modifier: Modifier = Modifier,
    selectedBackground: @Composable () -> Unit,
    seasonTicketBackground: @Composable () -> Unit,
    itemLayout: @Composable (Zone) -> Unit
) {
    // The three content lambdas arrive as three measurable lists in this order, with one
    // background of each kind per row, so a background's index is its row index.
    Layout(
        contents = listOf<@Composable () -> Unit>(
            { layoutState.rows.forEach { selectedBackground() } },
            { layoutState.rows.forEach { seasonTicketBackground() } },
            { layoutState.zones.forEach { zone -> itemLayout(zone) } }
        ),
        modifier = modifier.fillMaxWidth()
    ) { (selectedMeasurables, seasonTicketMeasurables, itemMeasurables), constraints ->
        val maxWidth = constraints.maxWidth
        val verticalSpacingPx = 8.dp.roundToPx()

        // Smaller buttons on narrow screens
        val itemSize = if (maxWidth < 300.dp.roundToPx()) {
            ZONE_ITEM_BUTTON_SMALL_SIZE
        } else if (maxWidth < 340.dp.roundToPx()) {
            ZONE_ITEM_BUTTON_MEDIUM_SIZE
        } else {
            ZONE_ITEM_BUTTON_SIZE
        }
        val itemSizePx = itemSize.roundToPx()
        val maxItemsPerRow = 7
        // Example at 360 px: 44 dp gives 44 px, 7 × 44 = 308, free space 52, 52 / 6 = 8, so
        // spacing is 8. At 320 px the size drops to 40 px, free space is 40 and spacing is 6.
        val freeSpace = max(0, maxWidth - itemSizePx * maxItemsPerRow)
        val spacingPx = min(8.dp.roundToPx(), freeSpace / (maxItemsPerRow - 1))

        val itemConstraints = Constraints.fixed(itemSizePx, itemSizePx)
        val itemPlaceables = itemMeasurables.map { it.measure(itemConstraints) }

        // Stored during measurement so anything reading layoutState, including the row bound
        // helpers, sees the size chosen for this width.
        layoutState.itemSizeDp.value = itemSize
        layoutState.itemSize = IntSize(itemSizePx, itemSizePx)

        // A null bound means the row holds no part of the range; that background is then neither
        // measured nor placed.
        val seasonTicketBackgrounds = if (layoutState.seasonTicketZoneRange != null) {
            seasonTicketMeasurables.mapIndexed { index, measurable ->
                val bounds = layoutState.rows[index].seasonTicketBounds(layoutState.seasonTicketZoneRange)
                if (bounds != null) {
                    measurable.measure(Constraints.fixed(bounds.size.width, bounds.size.height)) to bounds
                } else {
                    null
                }
            }
        } else {
            null
        }

        // Uses draggingZoneRange rather than the committed range so the highlight moves live
        // during a drag.
        val backgrounds = selectedMeasurables.mapIndexed { index, measurable ->
            val bounds = layoutState.rows[index].selectedBounds(draggingZoneRange)
            if (bounds != null) {
                measurable.measure(Constraints.fixed(bounds.size.width, bounds.size.height)) to bounds
            } else {
                null
            }
        }

        var offsetX = 0
        var offsetY = 0
        val rowsHeight = layoutState.rows.size * itemSizePx

        // Height is rows × item plus the gaps between rows, e.g. 3 rows of 44 px give 132 + 2 × 8
        // = 148.
        layout(maxWidth, (layoutState.rows.size - 1) * verticalSpacingPx + rowsHeight) {
            // Season backgrounds are placed first and selected ones next, so each later group
            // draws on top and the buttons end up above both.
            seasonTicketBackgrounds?.forEach { background ->
                if (background == null) return@forEach
                background.first.place(
                    background.second.offset.x.roundToInt(),
                    background.second.offset.y.roundToInt()
                )
            }
            backgrounds.forEach { background ->
                if (background == null) return@forEach
                background.first.place(
                    background.second.offset.x.roundToInt(),
                    background.second.offset.y.roundToInt()
                )
            }

            // Rows are centered horizontally; positions are stored for the drag handles
            itemPlaceables.chunked(maxItemsPerRow).forEachIndexed { rowIndex, rowPlaceables ->
                offsetX = (maxWidth - (rowPlaceables.size * itemSizePx + (rowPlaceables.size - 1) * spacingPx)) / 2
                // Each chunk is centred on its own, e.g. a last row of 3 items at 44 px with
                // spacing 8 spans 148 px and starts at (360 − 148) / 2 = 106.
                val row = layoutState.rows[rowIndex]
                // Row top and height are written during placement, so they are only valid after a
                // layout pass.
                row.offsetY.floatValue = offsetY.toFloat()
                row.height.intValue = itemSizePx
                rowPlaceables.forEachIndexed { itemIndex, placeable ->
                    val item = row.items[itemIndex]
                    placeable.place(offsetX, offsetY)
                    // Offsets are top-left corners relative to this layout, matching the
                    // coordinates the backgrounds are placed with.
                    item.offset.value = Offset(offsetX.toFloat(), offsetY.toFloat())
                    offsetX += itemSizePx + spacingPx
                }
                // The vertical gap stays fixed at 8 dp whatever the item size.
                offsetY += itemSizePx + verticalSpacingPx
            }
        }
    }
}

@Composable
fun Draggable(
    theme: ZoneRangePickerTheme
) {
    // Fills whatever size its parent handle gives it: a filled circle with a 2.5 dp ring.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.dragHandle.background, CircleShape)
            .border(
                width = 2.5.dp, color = theme.dragHandle.border,
                shape = CircleShape
            )
    )
}

@Composable
fun Zone(
    zone: String,
    showDot: Boolean,
    selected: Boolean,
    seasonTicket: Boolean,
    theme: ZoneRangePickerTheme,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The combined case is checked first so a zone that is both selected and on the season ticket
    // gets its own theme instead of one of the single ones.
    val buttonTheme = when {
        selected && seasonTicket -> theme.selectedSeasonTicket
        seasonTicket -> theme.seasonTicket
        selected -> theme.selected
        else -> theme.unselected
    }

    // The 1 dp padding shrinks the circle inside the fixed cell the layout measured.
    Surface(
        modifier = modifier.fillMaxSize().padding(1.dp),
        shape = CircleShape,
        color = buttonTheme.background,
        contentColor = buttonTheme.text
    ) {
        // The click area is the inner box, so it shares the padded circular bounds of the border.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = onClick)
                .border(
                    width = 2.dp, color = buttonTheme.border, shape = CircleShape
                )
        ) {
            Text(zone, modifier = Modifier.align(Alignment.Center))
            if (showDot) {
                // The dot sits below the zone name, bottom-centred, for zones in
                // state.markedZones.
                Text("\u2022", modifier = Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}
