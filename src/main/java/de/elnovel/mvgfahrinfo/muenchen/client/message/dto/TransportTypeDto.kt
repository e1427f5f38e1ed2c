/*
 * Transport modes for message lines, including an UNKNOWN constant.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

enum class TransportTypeDto {
    BUS, REGIONAL_BUS, TRAM, UBAHN, SBAHN, BAHN, SCHIFF, TAXI, RUFTAXI, PEDESTRIAN, UNKNOWN
}
