/*
 * Draws a draggable handle for one end of a zone range, either the from or the to end. The handle
 * sits on the layout item of its zone, follows the finger through a drawing-layer translation and,
 * on each drag step, reports the range formed with the nearest item's zone. On release or cancel
 * it commits the nearest zone and animates onto that item. DragHandleState holds the base offset,
 * raw and visible drag offsets and measured width, shared between composition, the gesture
 * coroutine and the animations.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.ui.components.modifier.navigationDrawerGestureExclusion

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

@Composable
fun DragHandle(
    state: DragHandleState,
    layoutState: ZoneRangePickerLayoutState,
    selectedZoneRange: ZoneRange,
    onDraggingSelection: (ZoneRange) -> Unit, // drag
    onDraggingSelected: (ZoneRange) -> Unit, // drop -> select
    content: @Composable () -> Unit
) {
    val animationScope = rememberCoroutineScope()
    // Holds the zone last reported through onDraggingSelection, so the callback fires only when
    // the nearest zone changes. Keying on selectedZoneRange resets it to the handle's own end
    // whenever a new range arrives.
    var newSelectingDraggingZone by remember(selectedZoneRange) {
        mutableStateOf(
            if (state.start) selectedZoneRange.from else selectedZoneRange.to
        )
    }
    // Same guard for onDraggingSelected, so a drop on the already committed zone reports nothing.
    var newSelectedDraggingZone by remember(selectedZoneRange) {
        mutableStateOf(
            if (state.start) selectedZoneRange.from else selectedZoneRange.to
        )
    }
    val item = with(layoutState) {
        if (state.start) findItem(selectedZoneRange.from) else findItem(selectedZoneRange.to)
    } ?: return
    // Nothing is drawn until the item is found.
    val selectedItemOffset = item.offset.value

    var init by remember { mutableStateOf(true) }
    // The unkeyed init flag makes the first run only record the base offset. Later position
    // changes also pull the visible drag offset back to zero.
    LaunchedEffect(selectedItemOffset) {
        state.offset.value = selectedItemOffset
        if (init) {
            init = false
        } else {
            // reset visibleDraggingOffset on item offset changed
            animationScope.launch {
                state.visibleDraggingOffset.animateTo(Offset.Zero)
            }
        }
    }

    // Moves the start handle 22dp left of its item and the end handle 22dp right.
    val minDraggingOffsetX = if (state.start) (-22).dp else 22.dp
    // Shared by drag end and cancel. It looks up the item nearest to base offset plus visible drag
    // offset, plus the width for the end handle. It reports a range only if that zone differs from
    // the last committed one, then settles the handle on the item.
    val onDragEndOrCancel: () -> Unit = {
        // the end handle is measured from its right edge
        val handleEdgeOffset = if (state.start) {
            Offset.Zero
        } else {
            // For example, with a measured width of 60 px the end handle looks up the point base
            // plus drag plus (60, 0).
            Offset(state.size.intValue.toFloat(), 0f)
        }
        val newSelectedItem = layoutState.findByMinDistance(
            state.offset.value + state.visibleDraggingOffset.value + handleEdgeOffset
        )!!
        val zone = newSelectedItem.zone
        if (newSelectedDraggingZone != zone) {
            newSelectedDraggingZone = zone
            if (state.start) {
                onDraggingSelected(ZoneRange(from = zone, to = selectedZoneRange.to))
            } else {
                onDraggingSelected(ZoneRange(from = selectedZoneRange.from, to = zone))
            }
        }
        // Animate to item
        val newOffset = Offset.Zero
        animationScope.launch {
            // Rebases the handle onto the new item without a visual jump. With base x 100, visible
            // 40 and item x 120, offset is -20 and the snap goes to 20. It draws at 120 + 20 =
            // 140, the same as 100 + 40, then animates to 120.
            val offset = state.offset.value - newSelectedItem.offset.value
            state.draggingOffset.value = newOffset
            state.offset.value = newSelectedItem.offset.value
            state.visibleDraggingOffset.apply {
                snapTo(offset + value)
                animateTo(newOffset)
            }
        }
    }

    // Placement order is item position, then the fixed side shift, then the drag translation in
    // the graphics layer, which moves the drawing without a new layout.
    Box(
        Modifier
            .requiredWidth(layoutState.itemSizeDp.value)
            .offset { // item position
                IntOffset(
                    selectedItemOffset.x.roundToInt(),
                    selectedItemOffset.y.roundToInt(),
                )
            }
            .offset(
                x = minDraggingOffsetX,
                y = 0.dp
            )
            .graphicsLayer {
                translationX = state.visibleDraggingOffset.value.x
                translationY = state.visibleDraggingOffset.value.y
            }
            .systemGestureExclusion()
            .navigationDrawerGestureExclusion()
            .onGloballyPositioned {
                // The stored width feeds the end handle's edge offset in both the drag and drop
                // lookups.
                state.size.intValue = it.size.width
            }
            .pointerInput(
                "start ${state.start}",
                state,
                selectedZoneRange,
            ) {
                // Changing any pointerInput key cancels the running detector. The resulting
                // CancellationException is an Exception, so the catch also zeroes both drag
                // offsets then.
                try {
                    // Each drag step adds its delta to the raw draggingOffset. calcVisibleOffset
                    // turns that into the drawn offset, and the nearest-zone lookup uses the drawn
                    // offset, not the raw one.
                    detectDragGestures(
                        onDragStart = {},
                        onDragEnd = onDragEndOrCancel,
                        onDragCancel = onDragEndOrCancel,
                        onDrag = { change, dragAmount ->
                            change.consume()
                            val currentDraggingOffset = state.draggingOffset.value
                            val draggingOffset = Offset(
                                currentDraggingOffset.x + dragAmount.x,
                                currentDraggingOffset.y + dragAmount.y
                            )
                            state.draggingOffset.value = draggingOffset

                            val visibleOffset = state.calcVisibleOffset(
                                draggingOffset,
                                selectedZoneRange,
                                layoutState
                            )
                            // the end handle is measured from its right edge
                            val handleEdgeOffset = if (state.start) {
                                Offset.Zero
                            } else {
                                Offset(state.size.intValue.toFloat(), 0f)
                            }
                            val zone = layoutState.findByMinDistance(
                                state.offset.value + visibleOffset + handleEdgeOffset
                            )!!.zone
                            if (newSelectingDraggingZone != zone) {
                                newSelectingDraggingZone = zone
                                if (state.start) {
                                    onDraggingSelection(ZoneRange(from = zone, to = selectedZoneRange.to))
                                } else {
                                    onDraggingSelection(ZoneRange(from = selectedZoneRange.from, to = zone))
                                }
                            }

                            animationScope.launch {
                                // snapTo is a suspending call, so it runs in the composable's
                                // scope, not inside the gesture callback.
                                state.visibleDraggingOffset.snapTo(visibleOffset)
                            }
                        }
                    )
                } catch (e: Exception) {
                    // reset the dragging offsets when the gesture is interrupted
                    val newOffset = Offset.Zero
                    state.draggingOffset.value = newOffset
                    animationScope.launch {
                        state.visibleDraggingOffset.snapTo(newOffset)
                    }
                }
            }
            .padding(11.dp),
    ) {
        content()
    }
}

@Composable
fun rememberDragHandleState(start: Boolean): DragHandleState {
    // Remembered without keys, so after the first composition a different start value still
    // returns the first state.
    return remember {
        DragHandleState(start)
    }
}
