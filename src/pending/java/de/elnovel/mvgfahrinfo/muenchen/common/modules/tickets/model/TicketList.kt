/*
 * Builds the ticket rows shown for one ticket group from the shared allTickets list, which the
 * caller fills first. Only tickets whose efaId ValviNor.hasDefasId accepts are kept, each set is
 * sorted by sort number, and each child group that has such tickets follows behind a separator
 * row. When ring information is requested and the group allows it, a ring-information
 * pseudo-ticket comes first and tickets that are not Anschluss tickets are grayed out.
 * findMatchingTickets only reads allTickets, while getTickets also sets flags on the tickets it
 * holds.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model

import android.content.Context

import de.elnovel.mobitick.api.ValviNor

class TicketList {
        var hash: Int? = null

        var allTickets: List<Ticket> = emptyList()

        companion object {
            val groups = listOf(
                Ticket.Group.ERW,
                Ticket.Group.KIND,
                Ticket.Group.GRUPPE,
                Ticket.Group.RAD,
                Ticket.Group.HUND
            )
        }

        /**
         * Returns a list with the detectable tickets of the mentioned group, optionally
         * including the ring information pseudo-tickets and the separators between groups
         */
        fun getTickets(group: Ticket.Group, showRingInformation: Boolean, sortAggregated: Boolean, context: Context): List<Ticket> {
            val result: MutableList<Ticket> = ArrayList()

            // Exact group match, so child-group tickets are left out here and handled in the loop
            // below.
            val ticketsOfGroup = allTickets.filter { ticket -> ticket.group == group }

            // Return only the detectable tickets
            val detectableTickets = ticketsOfGroup.filter { ticket ->
                ValviNor.hasDefasId(ticket.efaId)
            }

            // Add ring information pseudo-ticket
            if (showRingInformation && group.showRingInformation) {
                // Added before any ticket, so it heads the group's rows.
                result.add(createRingInformationTicket())
            }

            // Gray out tickets that are not Anschluss tickets
            if (showRingInformation && group.showRingInformation) {
                for (detectableTicket in detectableTickets) {
                    if (!detectableTicket.isAnschlussTicket()) {
                        // The flag is written on the same Ticket objects that allTickets holds, so
                        // it stays set for later calls.
                        detectableTicket.isGrayedOut = true
                    }
                }
            }

            // sortedBy is stable, so tickets with equal sort numbers keep their order from
            // allTickets.
            result.addAll(detectableTickets.sortedBy { it.getSortNumber(sortAggregated) })

            // If child groups exist, we add the children ticket after adding
            // the current group tickets
            for (childGroup in group.childGroups) {
                // Only direct child groups are walked; their own child groups are not visited.
                val ticketsOfChildGroup =
                    allTickets.filter { ticket -> ticket.group == childGroup }
                // Return only the detectable tickets
                val detectableTicketsOfChildGroup = ticketsOfChildGroup.filter { ticket ->
                    ValviNor.hasDefasId(ticket.efaId)
                }

                // A child group with no detectable tickets adds no separator and no rows at all.
                if (detectableTicketsOfChildGroup.isNotEmpty()) {
                    // Add separator
                    val layoutName =
                        "sep${if (childGroup.layoutBoldText) ".bold" else ".light"}"
                    // The separator row reuses Ticket, with the child group's title as both names,
                    // blank ids and group SEPARATOR.
                    result.add(
                        Ticket(
                            layoutName = layoutName,
                            priceString = "",
                            longName = context.getString(childGroup.titleResId),
                            shortName = context.getString(childGroup.titleResId),
                            efaId = "",
                            classId = "",
                            hinweis = 0.0,
                            group = Ticket.Group.SEPARATOR,
                        )
                    )
                    // Add ring information pseudo-ticket
                    if (showRingInformation && childGroup.showRingInformation) {
                        result.add(createRingInformationTicket())
                    }
                    // Gray out tickets that are not Anschluss tickets
                    if (showRingInformation && childGroup.showRingInformation) {
                        for (detectableTicket in detectableTicketsOfChildGroup) {
                            if (!detectableTicket.isAnschlussTicket()) {
                                detectableTicket.isGrayedOut = true
                            }
                        }
                    }
                    // Add sorted tickets
                    result.addAll(detectableTicketsOfChildGroup.sortedWith { o1: Ticket, o2: Ticket ->
                        compareValues(
                            o1.getSortNumber(sortAggregated),
                            o2.getSortNumber(sortAggregated)
                        )
                    })
                }
            }

            // With ring information on for a group and its one child, the rows run: ring info,
            // parent tickets, separator, ring info, child tickets.
            return result
        }

        /**
         * Every field is blank; only the RING_INFORMATION group and the layout name set it apart.
         */
        private fun createRingInformationTicket(): Ticket {
            return Ticket(
                layoutName = "ringInfo",
                priceString = "",
                longName = "",
                shortName = "",
                efaId = "",
                classId = "",
                hinweis = 0.0,
                group = Ticket.Group.RING_INFORMATION,
            )
        }

        /**
         * Tries to find tickets matching the passed efaId in the allTickets list
         */
        fun findMatchingTickets(efaId: String): List<Ticket> {
            val matchingTickets: MutableList<Ticket> = ArrayList()
            // A blank id matches nothing, so tickets that lack an efaId are never returned.
            if (efaId.isNotBlank()) {
                for (ticket in allTickets) {
                    if (ticket.efaId == efaId) {
                        matchingTickets.add(ticket)
                    }
                }
            }
            // A new list on each call, empty when no ticket matches.
            return matchingTickets
        }
}
