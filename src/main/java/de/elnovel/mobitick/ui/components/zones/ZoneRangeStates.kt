/*
 * Creates a ZoneRangePickerLayoutState once and keeps it across recompositions.
 */
package de.elnovel.mobitick.ui.components.zones

import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberZonePickerLayoutState(
    zones: List<Zone>,
    range: ZoneRange?,
    maxTileSize: Int,
) = remember {
    ZoneRangePickerLayoutState(zones, range, maxTileSize)
}
