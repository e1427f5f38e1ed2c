/*
 * Pairs one zone with its row and column in the picker grid, plus its measured offset and size,
 * held in Compose mutable state so readers recompose when either changes.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import de.elnovel.mobitick.model.Zone

class ZoneRangeItemState(
    val row: Int,
    val columnIndex: Int,
    val zone: Zone,
    val offset: MutableState<Offset> = mutableStateOf(Offset.Zero),
    val size: MutableState<IntSize> = mutableStateOf(IntSize.Zero),
)
