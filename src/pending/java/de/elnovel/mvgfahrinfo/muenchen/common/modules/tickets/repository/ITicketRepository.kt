/*
 * Reads and writes a whole TicketList at once, with no per-ticket access.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.TicketList

interface ITicketRepository {
    fun get(): TicketList
    fun save(ticketList: TicketList)
}
