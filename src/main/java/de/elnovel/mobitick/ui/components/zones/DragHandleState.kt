package de.elnovel.mobitick.ui.components.zones

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import de.elnovel.mobitick.model.ZoneRange

class DragHandleState(
    val start: Boolean,
    val size: MutableIntState = mutableIntStateOf(0),
    val offset: MutableState<Offset> = mutableStateOf(Offset.Zero),
    val draggingOffset: MutableState<Offset> =  mutableStateOf(Offset.Zero),
    val visibleDraggingOffset: Animatable<Offset, AnimationVector2D> = Animatable(Offset.Zero, Offset.VectorConverter)
) {
    /**
     * Returns a delta relative to offset; a handle cannot be dragged past the zone held by the
     * other end.
     */
    fun calcVisibleOffset(draggingOffset: Offset, selectedZoneRange: ZoneRange, layoutState: ZoneRangePickerLayoutState): Offset {
        val halfHandleSize = size.intValue / 2
        val offsetX = offset.value.x + draggingOffset.x
        val offsetY = offset.value.y + draggingOffset.y

        // The start handle is fixed against the range's to zone, the end handle against from; if
        // that zone is missing, the raw drag is returned.
        val fixedSide = layoutState.findItem(
            zone = if (start) selectedZoneRange.to else selectedZoneRange.from
        ) ?: return draggingOffset

        // Find the row under the dragging item
        val draggingItem = layoutState.findRowByMinDistance(
            offset = offsetY + halfHandleSize
        ).let { row ->
            val keepRow = (start && row.row <= fixedSide.row) || (!start && row.row >= fixedSide.row)
            // A row past the fixed side, below it for start or above it for end, falls back to the
            // fixed side's row.
            if (!keepRow) layoutState.rows[fixedSide.row] else row
        }

        val fixedSideOffset = if (draggingItem.row == fixedSide.row) {
            // Use the fixed side offset, if the fixed side is on the same row
            fixedSide.offset.value.x
        } else if (start){
            // Use the offset of the last item in the list
            draggingItem.items.last().offset.value.x
        } else {
            // Use the offset of the first item in the list
            draggingItem.items.first().offset.value.x
        }

        // The offset indicates the left corner. To snap it to the fixed side, we need to adjust the offset
        // as soon as it is beyond the middle of the fixed item.
        val fixedSideOffsetX = when {
            // With fixedSideOffset 300 and halfHandleSize 20, a start handle past x 280 snaps to
            // 300.
            start && offsetX > fixedSideOffset - halfHandleSize -> fixedSideOffset
            !start && offsetX < halfHandleSize + fixedSideOffset -> fixedSideOffset
            else -> offsetX
        }
        // The handle's own offset is subtracted so the result can be used as a drag offset.
        return Offset(
            x = fixedSideOffsetX,
            y = draggingItem.offsetY.value
        ) - offset.value
    }
}
