/*
 * Flattens a station's separate label lists into one ServingLine list, tagging each entry with the
 * TransportType of the list it came from.
 */
package app.transit.mapping

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.ServingLine
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrplan.webservices.dto.StationLinesWrapper

object ServingLineMapper {

    private fun addServingLines(
        transportType: TransportType,
        labelsList: List<String>?,
        servingLines: MutableList<ServingLine>,
    ) {
        labelsList?.forEach { label ->
            servingLines.add(ServingLine(transportType, label))
        }
    }

    /**
     * The order is fixed: bus, night bus, tram, night tram, S-Bahn, U-Bahn, then other. Null lists
     * add nothing and duplicates are kept. For example, buslabels ["52"] and ubahnlabels ["U3"]
     * yield BUS "52" followed by U_BAHN "U3".
     */
    fun toServingLines(stationLinesWrapper: StationLinesWrapper?): List<ServingLine> {
        val servingLines = mutableListOf<ServingLine>()
        stationLinesWrapper?.let {
            addServingLines(TransportType.BUS, it.buslabels, servingLines)
            addServingLines(TransportType.NACHTBUS, it.nachtbus, servingLines)
            addServingLines(TransportType.TRAM, it.tramlabels, servingLines)
            addServingLines(TransportType.NACHTTRAM, it.nachttramlabels, servingLines)
            addServingLines(TransportType.S_BAHN, it.sbahnlabels, servingLines)
            addServingLines(TransportType.U_BAHN, it.ubahnlabels, servingLines)
            addServingLines(TransportType.OTHER, it.transportlabels, servingLines)
        }
        return servingLines
    }
}
