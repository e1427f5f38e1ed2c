/*
 * Holds the ticket UUIDs to revoke, defaulting to an empty list.
 */
package de.elnovel.mobitick.http

class TicketRevokeRequest(
    var uuids: List<String> = listOf()
)
