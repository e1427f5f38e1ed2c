/*
 * Enumerates the transport modes that a Stop lists in its transportTypes set.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

enum class TransportType {
    BUS,
    REGIONAL_BUS,
    TRAM,
    UBAHN,
    SBAHN,
    BAHN,
    SCHIFF,
    TAXI,
    RUFTAXI,
    PEDESTRIAN,
    UNKNOWN
}
