/*
 * Translates two external transport-type enums into the app's TransportType: one from the routing
 * client and one from the timetable web service. Both methods map null and any unlisted value to
 * OTHER.
 */
package app.transit.mapping

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrplan.webservices.dto.TransportTypeDto
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType as RoutingTransportType

object TransportTypeMapper {

    /**
     * BAHN becomes ZUG and SCHIFF becomes BOOT_FAEHRE. REGIONAL_BUS folds into BUS, so regional
     * and city buses cannot be told apart afterwards.
     */
    fun fromRoutingType(transportType: de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType?): TransportType {
        if (transportType == null) return TransportType.OTHER
        return when (transportType) {
            RoutingTransportType.BAHN -> TransportType.ZUG
            RoutingTransportType.BUS -> TransportType.BUS
            RoutingTransportType.SBAHN -> TransportType.S_BAHN
            RoutingTransportType.UBAHN -> TransportType.U_BAHN
            RoutingTransportType.REGIONAL_BUS -> TransportType.BUS
            RoutingTransportType.RUFTAXI -> TransportType.RUFTAXI
            RoutingTransportType.SCHIFF -> TransportType.BOOT_FAEHRE
            RoutingTransportType.TRAM -> TransportType.TRAM
            else -> TransportType.OTHER
        }
    }

    /**
     * This mirrors the cases in fromRoutingType and additionally maps TAXI to its own TAXI type.
     */
    fun fromDtoType(transportTypeDto: TransportTypeDto?): TransportType {
        if (transportTypeDto == null) {
            return TransportType.OTHER
        }
        return when (transportTypeDto) {
            TransportTypeDto.RUFTAXI -> TransportType.RUFTAXI
            TransportTypeDto.BAHN -> TransportType.ZUG
            TransportTypeDto.UBAHN -> TransportType.U_BAHN
            TransportTypeDto.TRAM -> TransportType.TRAM
            TransportTypeDto.BUS -> TransportType.BUS
            TransportTypeDto.SBAHN -> TransportType.S_BAHN
            TransportTypeDto.SCHIFF -> TransportType.BOOT_FAEHRE
            TransportTypeDto.REGIONAL_BUS -> TransportType.BUS
            TransportTypeDto.TAXI -> TransportType.TAXI
            else -> TransportType.OTHER
        }
    }
}
