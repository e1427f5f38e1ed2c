/*
 * Two-step contract for rendering a widget: createView builds RemoteViews, then bind fills them
 * from the options and tickets.
 */
package de.elnovel.mobitick.widgets.presenter

import android.widget.RemoteViews
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.WidgetOptions

interface Presenter {
    fun createView(): RemoteViews;
    fun bind(views: RemoteViews, widgetOptions: WidgetOptions, tickets: List<Ticket>);
}
