/*
 * Adds a single overflow action to the toolbar of the two ticket detail destinations and, when it
 * is clicked, opens the ticket bottom sheet as a modal. The ticket comes straight from the
 * destination or, for the id-based one, is looked up by uuid in the ticket repository.
 */
package de.elnovel.mobitick.ui.screens.ticket

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.repository.TicketRepository
import de.elnovel.mobitick.ui.components.toolbar.ToolbarActionProvider
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.view.MobitickNavDestination

class TicketToolbar : ToolbarActionProvider {

    val remoteConfigUseCase = RemoteConfigUseCase()
    val ticketRepository: TicketRepository = ValviNor.services.database.ticketRepo

    override fun match(destination: MobitickNavDestination): Boolean {
        return destination is MobitickNavDestination.TicketDetail ||
                destination is MobitickNavDestination.TicketDetailById
    }

    override suspend fun actions(destination: MobitickNavDestination): List<ToolbarAction> {
        return listOf(ToolbarAction.MoreVert)
    }

    /**
     * The clicked action is not checked, so any action opens the sheet.
     */
    override suspend fun onToolbarActionClicked(
        destination: MobitickNavDestination,
        action: ToolbarAction
    ) {
        // Nothing is shown when no ticket resolves, such as an unknown uuid.
        val ticket = destination.ticket() ?: return
        // The click time is captured once here and passed into the sheet content.
        val currentNanoTime = System.nanoTime()
        emitEvent(
            Event.ShowComposeModal {
                TicketMoreBottomSheet(
                    ticket,
                    currentNanoTime
                )
            }
        )
    }

    fun MobitickNavDestination.ticket(): Ticket? {
        return when (this) {
            is MobitickNavDestination.TicketDetail -> ticket
            is MobitickNavDestination.TicketDetailById -> ticketRepository.findByUuid(uuid)
            else -> null
        }
    }
}
