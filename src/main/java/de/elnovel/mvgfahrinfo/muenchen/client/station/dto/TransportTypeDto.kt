/*
 * Enumerates the transport kinds a Station lists in transportTypes.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.station.dto

enum class TransportTypeDto {
    BUS,
    TRAM,
    UBAHN,
    SBAHN,
    BAHN,
    SCHIFF,
    ;
}
