/*
 * Pairs the user's and the ticket's zone ranges with consumer clusters; only enoughRings can
 * change, and it starts false.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.model.ConsumerCluster

data class AnschlussTicketInfoDto(
    val zoneRangeUser: String,
    val zoneRangeTicket: String,
    var enoughRings: Boolean = false,
    val consumerCluster: List<ConsumerCluster>
)
