/*
 * Enumerates the four secure mobile ticketing type values used by the HTTP DTOs.
 */
package de.elnovel.mobitick.http

enum class SecureMobileTicketingTypeDto {
	NONE,
	SMT_GD,
	MOTICS,
	MOTICS_OPTIONAL
}
