/*
 * Medium-width presenter with two slots, filled from the first two tickets in the list.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import android.widget.RemoteViews
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.R
import de.elnovel.mobitick.widgets.WidgetOptions

class MediumTwoTicketsPresenter(context: Context) : BaseTicketPresenter(context) {
    override val layoutId = R.layout.ticket_widget_medium_two_tickets

    override fun bind(views: RemoteViews, widgetOptions: WidgetOptions, tickets: List<Ticket>) {
        // With fewer than two tickets it returns before binding anything, so even the first slot
        // stays empty. Any tickets beyond the second are ignored.
        val ticket1 = tickets.getOrNull(0) ?: return
        val ticket2 = tickets.getOrNull(1) ?: return

        bind(views, WidgetTicketViewConfig.ticket1(widgetOptions, ticket1))
        bind(views, WidgetTicketViewConfig.ticket2(widgetOptions, ticket2))
        super.bind(views, widgetOptions, tickets)
    }
}
