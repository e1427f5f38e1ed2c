/*
 * Connects the zones-buttons view to the AttributeBus in both directions. When attached, it
 * listens on changeCommands on the main thread and acts only on SetFixValue and ResetFixValue
 * commands whose key is ZONES. Each of these carries an encoded range that is parsed into a
 * ZoneRange and passed to the view. In the other direction, set encodes a chosen range and
 * publishes it on the bus as an OnChangeAttribute.
 */
package de.elnovel.mobitick.view.product.attributes.zonesbuttons

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.ResetFixValue
import de.elnovel.mobitick.view.product.attributes.SetFixValue

class ZonesButtonsPresenter(
    private val view: ZonesButtonsView,
    private val attributeBus: AttributeBus
): BasePresenter() {

    override fun onAttached() {
        super.onAttached()
        // The subscription is handed to subscribeToDisposer from BasePresenter.
        attributeBus.changeCommands.observeOnMain().subscribeToDisposer {
            // Commands of any other type or key fall through the when and are ignored.
            when {
                it is SetFixValue && it.key == ProductAttributeDto.ZONES -> showFixedRange(it)
                it is ResetFixValue && it.key == ProductAttributeDto.ZONES -> resetFixedRange(it)
            }
        }
    }

    private fun resetFixedRange(command: ResetFixValue) {
        // If parse returns null, the command is dropped and the view is not touched.
        ZoneRange.parse(command.value)?.let(view::showZoneRange)
    }

    private fun showFixedRange(command: SetFixValue) {
        ZoneRange.parse(command.value)?.let(view::showFixedRange)
    }

    fun set(zoneRange: ZoneRange) {
        // Publishes the range under the ZONES key in its encoded string form.
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.ZONES, zoneRange.encode()))
    }

}
