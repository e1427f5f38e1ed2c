package de.elnovel.mobitick.widgets

import android.content.Context
import de.elnovel.mobitick.api.MobitickBroadcastHandler

/**
 * Uses the [MobitickWidgetComponent] to call refreshWidgets() when tickets are updated.
 */
class UpdateWidgetBroadcastHandler(val context: Context) : MobitickBroadcastHandler {
    /**
     * Called on each ticket update. It delegates the refresh to MobitickWidgetComponent using the
     * stored context.
     */
    override fun broadcastTicketUpdate() {
        MobitickWidgetComponent.refreshWidgets(context)
    }
}
