/*
 * Lists the transport kinds a Line's product can take, including UNKNOWN.
 */
package de.elnovel.fahrinfo.service.network.dto

enum class TransportType {
	UBAHN,
	TRAM,
	BUS,
	SBAHN,
	REGIONAL_BUS,
	SCHIFF,
	BAHN,
	TAXI,
	RUFTAXI,
	UNKNOWN,
}
