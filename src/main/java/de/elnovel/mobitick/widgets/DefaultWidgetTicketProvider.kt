package de.elnovel.mobitick.widgets

import android.content.Context
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.usecase.LoadTicketsUseCase

/**
 * A default Provider which uses [LoadTicketsUseCase] to provide the tickets to the widget.
 * Only tickets that are valid now are returned, sorted by the ticket ending next.
 */
class DefaultWidgetTicketProvider : WidgetTicketProvider {
    /**
     * Returns an empty list when no active ticket is valid now. The ticket ending soonest comes
     * first, which TicketWidget uses to schedule its next refresh.
     */
    override suspend fun provideTickets(context: Context): List<Ticket> {
        val ltuc = LoadTicketsUseCase()
        return ltuc.active()
            .filter { it.isValidNow() }
            .sortedBy { it.getSortValueNextEndingTicket() }
    }
}
