/*
 * Calls the presenter makes on the valid-from widget: visibility, button reselection, spec
 * updates, date or fixed-text display, and pickers bounded by min and max dates.
 */
package de.elnovel.mobitick.view.product.attributes.validfrom

import de.elnovel.mobitick.http.ValidFromSpecDto

import java.util.Date

interface ValidFromView {

    fun hide()

    fun refreshButtonSelection()

    fun setValidFromSpec(validFromSpec: ValidFromSpecDto)

    fun show()

    fun showDate(current: Date)

    fun showDatePicker(current: Date?, minDate: Date, maxDate: Date)

    fun showDateTimePicker(current: Date?, minDate: Date, maxDate: Date)

    fun showFixed(from: String?, to: String?)

    fun showNow()

    fun suppressVisibility(suppress: Boolean)
}
