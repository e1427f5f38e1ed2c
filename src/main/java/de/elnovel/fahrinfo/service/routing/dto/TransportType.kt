package de.elnovel.fahrinfo.service.routing.dto

/**
 * The Transport-Type
 */
enum class TransportType
{
    /**
     * All kind of Buses
     */
    BUS,

    /**
     * Regional buses
     */
    REGIONAL_BUS,

    /**
     * Tram
     */
    TRAM,

    /**
     * U-Bahn, subway
     */
    UBAHN,

    /**
     * S-Bahn
     */
    SBAHN,

    /**
     * all heavy trains
     */
    BAHN,

    /**
     * Boats
     */
    SCHIFF,

    /**
     * Ruftaxi
     */
    RUFTAXI,

    /**
     * pedestrian, means no Vehicle
     */
    PEDESTRIAN,

    /**
     * Unknown transport type
     */
    UNKNOWN
}
