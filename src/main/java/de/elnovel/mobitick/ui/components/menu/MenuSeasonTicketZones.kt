/*
 * Shows a zone range picker inside a menu and reports each new range to the menu item. The chosen
 * range lives in remembered state, which starts from item.initZoneRange or, when that is null, a
 * range of only ZONE_M. A ZoneRangePickerState is built from that value on every recomposition. On
 * a change, the local state is updated first so the picker redraws with the new range. Then
 * item.onZonesChanged runs in a coroutine whose scope is tied to this composition.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.zones.ZoneRangePicker
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePickerState
import kotlinx.coroutines.launch

@Composable
fun MenuSeasonTicketZones(item: MenuItem.SeasonTicketZones) {
    val scope = rememberCoroutineScope()
    // remember has no key, so a later change to item.initZoneRange does not reset the range while
    // this composable stays in composition.
    var zoneRange by remember {
        mutableStateOf(item.initZoneRange ?: ZoneRange.only(Zone.ZONE_M))
    }
    // Not remembered: a new state object is created on each recomposition, always from the current
    // zoneRange.
    val state = ZoneRangePickerState(selectedZoneRange = zoneRange)
    ZoneRangePicker(
        state = state,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, top = 0.dp, bottom = 12.dp),
        onZoneRangeChanged = { newRange ->
            zoneRange = newRange
            scope.launch {
                // This sends the range that triggered this callback.
                item.onZonesChanged(newRange)
            }
        }
    )
}

@Preview
@Composable
private fun PreviewMenuSeasonTicketZones() {
    MTTheme {
        MenuSeasonTicketZones(item = MenuItem.SeasonTicketZones(null) {})
    }
}
