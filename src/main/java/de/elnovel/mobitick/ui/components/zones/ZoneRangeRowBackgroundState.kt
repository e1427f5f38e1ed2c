/*
 * Pairs a Compose offset with an integer size as one immutable value.
 */
package de.elnovel.mobitick.ui.components.zones

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * As a plain class, equals compares references, not offset and size.
 */
class ZoneRangeRowBackgroundState(
    val offset: Offset,
    val size: IntSize,
)
