/*
 * Holds the user's and the ticket's zone ranges, a mutable enoughRings flag that defaults to
 * false, and a list of consumer clusters.
 */
package de.elnovel.mobitick.model

class AnschlussTicketInfo(val zoneRangeUser: String, val zoneRangeTicket: String, var enoughRings: Boolean = false, val consumerCluster: List<ConsumerCluster>)
