/*
 * Defines the contract for a zone picker: a state flow in and a change callback out.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import de.elnovel.mobitick.model.ZoneRange
import kotlinx.coroutines.flow.MutableStateFlow

interface ZoneRangePicker {
    var state: MutableStateFlow<ZoneRangePickerState?>
    var onZoneRangeChanged: (ZoneRange) -> Unit
}
