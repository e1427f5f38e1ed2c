/*
 * Connects the period view to the attribute bus in both directions. Once attached, it listens on
 * the main thread for fix and reset commands aimed at the valid-period attribute and hands their
 * value to the view. set sends the user's choice back onto the bus as an attribute change.
 */
package de.elnovel.mobitick.view.product.attributes.period

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.OnChangeAttribute
import de.elnovel.mobitick.view.product.attributes.ResetFixValue
import de.elnovel.mobitick.view.product.attributes.SetFixValue

class PeriodPresenter(private val view: PeriodView, private val attributeBus: AttributeBus) : BasePresenter() {

    override fun onAttached() {
        super.onAttached()

        // Commands of other types, or for attributes other than VALID_PERIOD, match no branch and
        // are ignored.
        subscribeToDisposer(attributeBus.changeCommands.observeOnMain()) { command ->
            when {
                // Fixed period: show it read-only
                (command is SetFixValue) && command.key == ProductAttributeDto.VALID_PERIOD -> view.showFixed(command.value)

                // Fixed period lifted: show the choices again
                (command is ResetFixValue) && command.key == ProductAttributeDto.VALID_PERIOD -> view.resetFixed(command.value)
            }
        }
    }

    fun set(period: String) {
        attributeBus.notify(OnChangeAttribute(ProductAttributeDto.VALID_PERIOD, period))
    }
}
