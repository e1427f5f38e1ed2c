/*
 * Turns a flow of stripe count states into their selected amounts; each collect call subscribes to
 * upstream anew through SelectedAmountCollector.
 */
package de.elnovel.mobitick.ui.components.stripes

import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedAmountFlow(
    private val upstream: Flow<StripeCountState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SelectedAmountCollector(collector))
    }
}
