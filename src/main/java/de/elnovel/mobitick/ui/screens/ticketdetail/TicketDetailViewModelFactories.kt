package de.elnovel.mobitick.ui.screens.ticketdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.elnovel.mobitick.model.Ticket

/**
 * Creates a ticket detail model that shows the given ticket.
 */
internal class TicketDetailViewModelByTicketFactory(private val initialTicket: Ticket) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TicketDetailViewModel().apply { initWithTicket(initialTicket) } as T
}

/**
 * Creates a ticket detail model that loads the ticket with the given uuid from the ticket store.
 */
internal class TicketDetailViewModelByUuidFactory(private val uuid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TicketDetailViewModel().apply { initWithUuid(uuid) } as T
}
