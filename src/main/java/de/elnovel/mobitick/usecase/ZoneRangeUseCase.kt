/*
 * Supplies the fixed closed range of zones from ZONE_M up to ZONE_12.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.model.Zone

class ZoneRangeUseCase {
    fun getZones() = Zone.ZONE_M .. Zone.ZONE_12
}
