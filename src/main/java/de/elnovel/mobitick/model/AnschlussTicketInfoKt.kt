/*
 * Copies each field of an AnschlussTicketInfoDto straight into an AnschlussTicketInfo.
 */
@file:JvmName("AnschlussTicketInfoKt")

package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.AnschlussTicketInfoDto

fun AnschlussTicketInfoDto.toModel() = AnschlussTicketInfo(zoneRangeUser, zoneRangeTicket, enoughRings, consumerCluster)
