/*
 * Declares what the zone range presenter needs from its screen: rendering picker state and showing
 * or clearing calculation warnings, calculation errors and REST errors.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.ProductCalcErrorDto
import de.elnovel.mobitick.http.ProductCalcWarningDto
import de.elnovel.mobitick.model.ZoneRange

interface ZoneRangeView {
    fun show(state: ZoneRangePickerState)

    /**
     * zeitkarte receives the presenter's season ticket range and may be null.
     */
    fun showWarnings(warnings: List<ProductCalcWarningDto>, zeitkarte: ZoneRange?)

    fun showErrors(errors: List<ProductCalcErrorDto>)

    fun showError(error: RestError)

    fun clearError()

    fun clearWarnings()

}
