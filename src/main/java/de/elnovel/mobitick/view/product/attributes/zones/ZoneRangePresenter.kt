/*
 * Mediates between the zone picker view and the attribute bus of the product form. It keeps one
 * ZoneRangePickerState and replaces it by copy on every change. It pushes the state to the view
 * and publishes the selection as an encoded ZONES attribute. Bus commands can fix the range
 * read-only, reset it, mark or preselect zones, and route errors and warnings. onAttached must run
 * for any of this to start.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.ClearErrors
import de.elnovel.mobitick.view.product.attributes.ClearWarnings
import de.elnovel.mobitick.view.product.attributes.MarkZones
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.PreselectZone
import de.elnovel.mobitick.view.product.attributes.ResetFixValue
import de.elnovel.mobitick.view.product.attributes.SetFixValue
import de.elnovel.mobitick.view.product.attributes.ShowError
import de.elnovel.mobitick.view.product.attributes.ShowErrors
import de.elnovel.mobitick.view.product.attributes.ShowWarnings

class ZoneRangePresenter(
    private val view: ZoneRangeView,
    productDefaultConfigDto: ProductDefaultConfigDto,
    private val attributeBus: AttributeBus,
    readOnlyMode: Boolean
) : BasePresenter() {

    /**
     * This is null when the config has no season ticket range or when the value does not parse; a
     * non-null value blocks preselection.
     */
    private val seasonTicketZoneRange = productDefaultConfigDto.zeitkartenZoneRange?.let { ZoneRange.parse(it) }

    private val defaultZoneRange = productDefaultConfigDto.defaultZoneRange

    /**
     * This is set by the first user pick. After that, PreselectZone commands no longer override
     * the choice.
     */
    private var userHasSelectedZone = false

    /**
     * This is the last range the user chose. A fixed value never overwrites it, so resetting
     * returns to the user's choice rather than to the fixed one.
     */
    private var userSelectedZoneRange = defaultZoneRange

    private var state = ZoneRangePickerState(
        selectedZoneRange = defaultZoneRange,
        seasonTicketZoneRange = seasonTicketZoneRange,
        readOnly = readOnlyMode,
        maxSelectableZones = productDefaultConfigDto.maxSelectableZones
    )

    private fun markZones(zoneRange: ZoneRange?) {
        state = state.copy(markedZones = zoneRange)
        view.show(state)
    }

    /**
     * The bus is notified only when the range actually changes, but the view is redrawn every
     * time. Example: selecting range A twice sends one OnChangeAttribute and two show calls.
     */
    private fun onSelectedZoneRange(zoneRange: ZoneRange) {
        if (state.selectedZoneRange != zoneRange) {
            state = state.copy(selectedZoneRange = zoneRange)
            attributeBus.notify(OnChangeAttribute(ProductAttributeDto.ZONES, zoneRange.encode()))
        }
        view.show(state)
    }

    private fun preselectZone(zone: Zone) {
        if (!userHasSelectedZone && seasonTicketZoneRange == null) {
            onSelectedZoneRange(ZoneRange.only(zone))
        }
    }

    /**
     * Because this goes through selectZoneRange, a reset also counts as a user selection and
     * disables later preselection.
     */
    private fun resetFixedRange() {
        state = state.copy(readOnly = false)
        selectZoneRange(userSelectedZoneRange)
    }

    private fun showFixedRange(command: SetFixValue) {
        if (!state.readOnly) state = state.copy(readOnly = true)
        // An unparseable value leaves the current selection unchanged.
        val range = ZoneRange.parse(command.value) ?: return
        onSelectedZoneRange(range)
    }

    override fun onAttached() {
        super.onAttached()

        attributeBus.changeCommands.observeOnMain().subscribeToDisposer { attribute ->
            view.clearError()
            // SetFixValue, ResetFixValue, ShowWarnings and ShowErrors react only to the ZONES key.
            // The other commands apply regardless of key, and unmatched commands are ignored.
            when {
                attribute is SetFixValue && attribute.key == ProductAttributeDto.ZONES -> showFixedRange(attribute)
                attribute is ResetFixValue && attribute.key == ProductAttributeDto.ZONES -> resetFixedRange()
                attribute is MarkZones -> markZones(attribute.zoneRange)
                attribute is PreselectZone -> preselectZone(attribute.zone)
                attribute is ShowError -> view.showError(attribute.error)
                attribute is ClearWarnings -> view.clearWarnings()
                attribute is ClearErrors -> view.clearError()
                attribute is ShowWarnings && attribute.key == ProductAttributeDto.ZONES -> view.showWarnings(attribute.warnings, seasonTicketZoneRange)
                attribute is ShowErrors && attribute.key == ProductAttributeDto.ZONES -> view.showErrors(attribute.errors)
            }
        }

        // This runs after subscribing. Since the range equals the current state, it only draws the
        // initial state and sends no change notification.
        onSelectedZoneRange(state.selectedZoneRange)
    }

    /**
     * This is the entry point for user picks; it records the choice before applying it.
     */
    fun selectZoneRange(zoneRange: ZoneRange) {
        userHasSelectedZone = true
        userSelectedZoneRange = zoneRange
        onSelectedZoneRange(zoneRange)
    }
}
