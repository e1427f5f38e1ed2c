/*
 * Enumerates the five states a ticket can be in.
 */
package de.elnovel.mobitick.model

enum class TicketStatus {
	PENDING, DOWNLOADED, UNLOCKED, NODOWNLOAD, TRANSFERABLE
}
