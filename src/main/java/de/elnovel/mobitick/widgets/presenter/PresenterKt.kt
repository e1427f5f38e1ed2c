/*
 * Entry point for picking a presenter. An empty ticket list goes to the no-tickets presenters, and
 * any other list goes to matchingTicketPresenter.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.WidgetOptions

fun WidgetOptions.matchingPresenter(context: Context, tickets: List<Ticket>): Presenter {
    return if (tickets.isEmpty()) this.matchingNoInternetPresenter(context)
    else this.matchingTicketPresenter(context, tickets)
}
