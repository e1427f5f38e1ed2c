/*
 * Composable lambda stacking two MenuSeasonTicketZones rows in a Column, one with no initial zone
 * range and one starting at ZONE_M to ZONE_3.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange

internal val menuSeasonTicketZonesLambda1: @Composable () -> Unit = {
    Column {
        // Passing initZoneRange as null covers the case where no range is set.
        MenuSeasonTicketZones(
            MenuItem.SeasonTicketZones(initZoneRange = null) {
            }
        )
        MenuSeasonTicketZones(
            MenuItem.SeasonTicketZones(initZoneRange = ZoneRange(from = Zone.ZONE_M, to = Zone.ZONE_3)) {
            }
        )
    }
}
