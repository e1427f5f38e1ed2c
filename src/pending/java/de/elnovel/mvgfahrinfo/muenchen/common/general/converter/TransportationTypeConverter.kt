package de.elnovel.mvgfahrinfo.muenchen.common.general.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrplan.webservices.dto.TransportTypeDto

object TransportationTypeConverter {
	/**
	 * Maps the webservice transport enum onto the app's TransportType. Several DTO values share
	 * one target: REGIONAL_BUS becomes BUS, and both taxi kinds become TAXI. A null input, or any
	 * constant not listed, yields OTHER.
	 */
	fun convert(transportTypeDto: TransportTypeDto?): TransportType {
        var transportType = TransportType.OTHER
        if (transportTypeDto == null) {
            return transportType
        }
        when (transportTypeDto) {
            TransportTypeDto.UBAHN -> transportType = TransportType.U_BAHN
            TransportTypeDto.TRAM -> transportType = TransportType.TRAM
            TransportTypeDto.BUS -> transportType = TransportType.BUS
            TransportTypeDto.SBAHN -> transportType = TransportType.S_BAHN
            TransportTypeDto.SCHIFF -> transportType = TransportType.BOOT_FAEHRE
            TransportTypeDto.REGIONAL_BUS -> transportType = TransportType.BUS
            TransportTypeDto.BAHN -> transportType = TransportType.ZUG
            TransportTypeDto.ANRUF_SAMMEL_TAXI -> transportType = TransportType.TAXI
            TransportTypeDto.TAXI -> transportType = TransportType.TAXI
            else -> {}
        }
        return transportType
    }
}
