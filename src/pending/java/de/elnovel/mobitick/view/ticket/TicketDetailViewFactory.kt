package de.elnovel.mobitick.view.ticket

import android.content.Context
import android.view.View

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.TicketRepository
import de.elnovel.mobitick.view.MobitickNavigator

/**
 * This class creates the detail view of a ticket by its uuid.
 * If the ticket can not be found in the local database an empty
 * view is returned.
 *
 */
class TicketDetailViewFactory(
    val ticketRepository: TicketRepository = ValviNor.services.getDatabase().ticketRepo
) {

    fun createByTicketUuid(context: Context, uuid: String, navigator: MobitickNavigator): View {
        // An unknown uuid yields an empty View instead of an exception, so callers always get
        // something to attach.
        val ticket = loadTicket(uuid) ?: return View(context)
        return TicketDetailViewImpl(context, null, ticket, navigator)
    }

    fun loadTicket(uuid: String): Ticket? {
        return ticketRepository.findByUuid(uuid)
    }

}
