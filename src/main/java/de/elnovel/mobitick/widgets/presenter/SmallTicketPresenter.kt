/*
 * Small-width presenter that shows only the first ticket, in the first slot, even when more are
 * passed.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import android.widget.RemoteViews
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.R
import de.elnovel.mobitick.widgets.WidgetOptions

class SmallTicketPresenter(context: Context) : BaseTicketPresenter(context) {
    override val layoutId = R.layout.ticket_widget_small

    override fun bind(views: RemoteViews, widgetOptions: WidgetOptions, tickets: List<Ticket>) {
        // With no ticket the views stay as inflated, with no texts and no click intent set.
        val ticket = tickets.firstOrNull()
        if (ticket == null) {
            return
        }
        bind(views, WidgetTicketViewConfig.ticket1(widgetOptions, ticket))
        super.bind(views, widgetOptions, tickets)
    }
}
