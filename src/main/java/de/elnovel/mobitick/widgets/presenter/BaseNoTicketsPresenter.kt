/*
 * Base for presenters shown when there are no tickets to display. A subclass supplies only a
 * layout. Binding makes the whole ticket_container open the TICKETS target through the intent
 * factory, reporting this widget's tracking action.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import android.widget.RemoteViews
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.MobitickWidgetComponent
import de.elnovel.mobitick.widgets.R
import de.elnovel.mobitick.widgets.WidgetOptions
import de.elnovel.mobitick.widgets.trackingAction

//only handles the click events, nothing more
abstract class BaseNoTicketsPresenter(val context: Context) : Presenter {

    /**
     * Inflated by createView. Every layout a subclass picks must contain R.id.ticket_container, or
     * the click binding has no target.
     */
    abstract val layoutId: Int


    override fun bind(views: RemoteViews, widgetOptions: WidgetOptions, tickets: List<Ticket>) {
        // The intent is built for this widget's id, with an empty string as the last OnWidgetClick
        // argument.
        val intent = MobitickWidgetComponent.intentFactory.create(
            context, widgetOptions.id, MobitickUseCase.OnWidgetClick(
                widgetOptions.trackingAction, MobitickUseCase.TICKETS, ""
            )
        )

        views.setOnClickPendingIntent(R.id.ticket_container, intent)
    }

    override fun createView(): RemoteViews {
        return RemoteViews(context.packageName, layoutId)
    }
}
