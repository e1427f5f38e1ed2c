/*
 * Base for presenters that show tickets. Subclasses pick a layout, then call the protected bind
 * once per ticket slot with a WidgetTicketViewConfig. That call fills the slot's icon, title,
 * validity text and zones, and sets a click intent on the slot's container.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import android.widget.RemoteViews
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.WidgetOptions
import de.elnovel.mobitick.widgets.createLaunchIntent

abstract class BaseTicketPresenter(val context: Context) : Presenter {

    abstract val layoutId: Int

    /**
     * Does nothing. Subclasses call it after binding their slots.
     */
    override fun bind(views: RemoteViews, widgetOptions: WidgetOptions, tickets: List<Ticket>) {

    }

    /**
     * All view ids come from viewConfig, so the same code fills the first or the second slot of a
     * layout.
     */
    protected fun bind(views: RemoteViews, viewConfig: WidgetTicketViewConfig) {
        val iconId = viewConfig.ticket.product.icon.getIconResource(context)
        val title = viewConfig.ticket.product.title
        val validText = viewConfig.ticket.getDateString()

        views.setImageViewResource(viewConfig.iconId, iconId)
        views.setTextViewText(viewConfig.titleId, title)
        views.setTextViewText(viewConfig.validId, validText)
        // A new ProductAttributeFormatter is created on every call to format the ticket's zones.
        views.setTextViewText(
            viewConfig.zoneId,
            ProductAttributeFormatter(context).formatZones(viewConfig.ticket.config.zones)
        )

        // Each slot gets its own launch intent built from its config, so in the two-ticket layout
        // each container opens its own ticket.
        val ticketIntent = viewConfig.createLaunchIntent(context)

        views.setOnClickPendingIntent(viewConfig.containerId, ticketIntent)
    }

    override fun createView(): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }
}
