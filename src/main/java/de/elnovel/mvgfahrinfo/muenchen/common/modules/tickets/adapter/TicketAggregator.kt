/*
 * Narrows and merges a ticket list for display. Each filter builds a new list of the tickets that
 * pass a tariff-level or zone test. aggregate then collapses tickets sharing a group and an
 * aggregation group into one entry, setting flags on the Ticket objects themselves. It finishes by
 * passing its mutable result to filterOutEmptyGroups.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.adapter

import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket

class TicketAggregator() {

    companion object {
        /**
         * Keeps a ticket only if its tarifLevel is not AR, IR or XXL and its zone is not exactly
         * 1-4, 5-16 or 1-8. Matching is exact with no trimming, so a null tarifLevel or a zone of
         * " 1-4" passes. Input order is kept.
         */
        fun filterOutTicketsThatAreConstrainedToAROrIROrXXL(tickets: List<Ticket>): List<Ticket> {
            val filterForRequiredTicket = ArrayList<Ticket>()
            for (ticket in tickets) {

                val isAROrIROrXXL =
                        ticket.tarifLevel == "AR"
                                || ticket.tarifLevel == "IR"
                                || ticket.tarifLevel == "XXL"

                val isLimitedRingTicket =
                        (ticket.zone == "1-4" || ticket.zone == "5-16" || ticket.zone == "1-8")

                if (!isAROrIROrXXL && !isLimitedRingTicket) {
                    filterForRequiredTicket.add(ticket)
                }
            }
            return filterForRequiredTicket
        }

        fun filterOutTicketsThatAreConstrained(tickets: List<Ticket>): List<Ticket> {
            val filterForRequiredTicket = ArrayList<Ticket>()
            for (ticket in tickets) {

                // A null or empty zone keeps the ticket. Any other zone is kept only when it trims
                // to M-6, so " M-6 " passes but "1-4" does not.
                val hasZone = ticket.zone != null && ticket.zone.isNotEmpty()
                val isMuenchenMax = ticket.zone?.trim() == "M-6"

                if (!hasZone || isMuenchenMax) {
                    filterForRequiredTicket.add(ticket)
                }
            }
            return filterForRequiredTicket
        }

        /**
         * Edits the passed list in place and returns that same list. At most one trailing
         * SEPARATOR is removed, and an empty list comes back unchanged.
         */
        fun filterOutEmptyGroups(tickets: MutableList<Ticket>): List<Ticket> {
            if (tickets.isNotEmpty()) {
                // Remove last separator (if present)
                if (tickets[tickets.size - 1].group === Ticket.Group.SEPARATOR) {
                    tickets.removeAt(tickets.size - 1)
                }
            }
            return tickets
        }

        fun aggregate(tickets: List<Ticket>): List<Ticket> {
            val aggregatedTickets: MutableList<Ticket> = mutableListOf()
            val ticketsCache = HashMap<String, Ticket>()
            for (ticket in tickets) {
                if (!ticket.ticketAggregationGroup.isNullOrEmpty()) { // If aggregation group is set (not empty)
                    // Joining the group name to the key keeps equal aggregation groups under
                    // different groups apart.
                    val cacheKey = ticket.group.name + "--" + ticket.ticketAggregationGroup
                    val cachedTicket = ticketsCache[cacheKey]
                    // First ticket of this group
                    if (cachedTicket == null) {
                        aggregatedTickets.add(ticket)
                        ticketsCache[cacheKey] = ticket
                    } else { // Group already exists
                        // Any repeat marks the kept ticket aggregated, even at an equal price;
                        // only a price difference sets the minimum flag. Example: 3.0 then 2.5
                        // drops the first and appends the second, flagged, at the list's end,
                        // while 2.5 then 3.0 keeps and flags the first.
                        cachedTicket.isAggregated = true
                        if (cachedTicket.price != ticket.price) {
                            if (ticket.price < cachedTicket.price) {
                                ticketsCache.remove(cacheKey)
                                aggregatedTickets.remove(cachedTicket)

                                ticketsCache[cacheKey] = ticket
                                aggregatedTickets.add(ticket)
                                // Update reference to display correctly
                                ticket.isAggregated = true
                                ticket.priceIsAggregatedMinimumPrice = true
                            } else
                                cachedTicket.priceIsAggregatedMinimumPrice = true
                        }
                    }
                } else {
                    // Ticket is not grouped, add it to the result list
                    aggregatedTickets.add(ticket)
                }
            }
            // Drop a trailing separator that has no tickets after it.
            return filterOutEmptyGroups(aggregatedTickets)
        }
    }
}
