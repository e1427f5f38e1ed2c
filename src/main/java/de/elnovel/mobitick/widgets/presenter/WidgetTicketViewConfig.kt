/*
 * Pairs one ticket and the widget options with the view IDs of one ticket slot in the widget
 * layout, so the same binding code can fill either slot. The two factory methods differ only in
 * which slot's title, validity, zone, icon and container IDs they pick.
 */
package de.elnovel.mobitick.widgets.presenter

import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.R
import de.elnovel.mobitick.widgets.WidgetOptions

class WidgetTicketViewConfig(
    val titleId: Int,
    val validId: Int,
    val zoneId: Int,
    val iconId: Int,
    val containerId: Int,
    val widgetOptions: WidgetOptions,
    val ticket: Ticket
) {
    companion object {
        /**
         * Uses the IDs without a suffix.
         */
        fun ticket1(widgetOptions: WidgetOptions, ticket: Ticket) = WidgetTicketViewConfig(
            R.id.ticket_title,
            R.id.ticket_valid,
            R.id.ticket_zones,
            R.id.ticket_icon,
            R.id.ticket_container,
            widgetOptions,
            ticket
        )

        /**
         * Uses the "ticket2" IDs.
         */
        fun ticket2(widgetOptions: WidgetOptions, ticket: Ticket) = WidgetTicketViewConfig(
            R.id.ticket2_title,
            R.id.ticket2_valid,
            R.id.ticket2_zones,
            R.id.ticket2_icon,
            R.id.ticket2_container,
            widgetOptions,
            ticket
        )
    }
}
