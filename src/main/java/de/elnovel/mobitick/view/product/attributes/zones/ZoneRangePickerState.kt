/*
 * Holds the immutable input for the zone picker. Selection changes are made by copying the state
 * with a new selectedZoneRange.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.usecase.ZoneRangeUseCase

data class ZoneRangePickerState(
    val selectedZoneRange: ZoneRange,
    val zones: List<Zone> = ZoneRangeUseCase().getZones(),
    val seasonTicketZoneRange: ZoneRange? = null,
    val readOnly: Boolean = false,
    val markedZones: ZoneRange? = null,
    val maxSelectableZones: Int? = null
) {
    fun expandOrShrink(zone: Zone): ZoneRange = selectedZoneRange.expandOrShrink(zone)
}
