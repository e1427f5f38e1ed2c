/*
 * Shortcuts on Tracking that map carts or ticket lists to their UUIDs for audit association and
 * that record purchase-path audit events.
 */
package de.elnovel.mobitick.anayltics

import de.elnovel.mobitick.http.AdditionalEventPurchasePathTypeDto
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket

fun Tracking.associateWithCart(cart: Cart) =
    associateWithTickets(cart.tickets.map { ticket -> ticket.ticketUuid })

fun Tracking.associateWithTickets(tickets: List<Ticket>) =
    associateWithTickets(tickets.map { ticket -> ticket.ticketUuid })

/**
 * Records the enum constant's name, so renaming a constant changes the stored value.
 */
fun Tracking.purchasePath(source: AdditionalEventPurchasePathTypeDto) =
    auditEvent(type = AdditionalEventTypeDto.PURCHASE_PATH, value = source.name)
