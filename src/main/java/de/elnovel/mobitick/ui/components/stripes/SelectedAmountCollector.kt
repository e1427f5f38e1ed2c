/*
 * Passes only the selected amount of each incoming stripe count state to the downstream collector,
 * one emission per state.
 */
package de.elnovel.mobitick.ui.components.stripes

import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState
import kotlinx.coroutines.flow.FlowCollector

class SelectedAmountCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<StripeCountState> {
    override suspend fun emit(value: StripeCountState) {
        downstream.emit(value.selected)
    }
}
