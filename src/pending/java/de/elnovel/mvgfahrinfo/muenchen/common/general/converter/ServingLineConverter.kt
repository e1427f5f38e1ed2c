/*
 * Flattens a station's per-type label lists into a single list of ServingLine entries, each tagged
 * with its transport type. Lines appear grouped in a fixed order: bus, night bus, tram, night
 * tram, S-Bahn, U-Bahn, then other. Within each group the labels keep their given order, and
 * duplicates are kept. A null wrapper or a null list adds nothing.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.converter

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.ServingLine
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrplan.webservices.dto.StationLinesWrapper

import java.util.ArrayList

object ServingLineConverter {

    fun convert(stationLinesWrapper: StationLinesWrapper?): List<ServingLine> {
        val servingLines : MutableList<ServingLine> = ArrayList()
        if (stationLinesWrapper != null) {
            // This call order sets the grouping order of the result. Reordering these calls
            // changes what callers see first.
            addServingLines(TransportType.BUS, stationLinesWrapper.buslabels, servingLines)
            addServingLines(TransportType.NACHTBUS, stationLinesWrapper.nachtbus, servingLines)
            addServingLines(TransportType.TRAM, stationLinesWrapper.tramlabels, servingLines)
            addServingLines(TransportType.NACHTTRAM, stationLinesWrapper.nachttramlabels, servingLines)
            addServingLines(TransportType.S_BAHN, stationLinesWrapper.sbahnlabels, servingLines)
            addServingLines(TransportType.U_BAHN, stationLinesWrapper.ubahnlabels, servingLines)
            addServingLines(TransportType.OTHER, stationLinesWrapper.transportlabels, servingLines)
        }
        return servingLines
    }

    private fun addServingLines(transportType: TransportType, labelsList: List<String>?, servingLines: MutableList<ServingLine>) {
        if (labelsList != null) {
            for (label in labelsList) {
                servingLines.add(ServingLine(transportType, label))
            }
        }
    }

}
