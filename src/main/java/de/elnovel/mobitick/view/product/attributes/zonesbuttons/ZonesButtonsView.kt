/*
 * Display callbacks used by ZonesButtonsPresenter for fixed or selectable ranges.
 */
package de.elnovel.mobitick.view.product.attributes.zonesbuttons

import de.elnovel.mobitick.model.ZoneRange

interface ZonesButtonsView {
    fun showFixedRange(zoneRange: ZoneRange)
    fun showZoneRange(zoneRange: ZoneRange)
}
