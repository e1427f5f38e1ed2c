package app.stationapi

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.MvgZoomStation
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * Escalator and elevator state of stations: GET v2/stations/{divaId}/outoforder.
 */
class StationClient : ApiClient() {

    fun fetchOutOfOrder(divaId: Int): OutOfOrderInfo =
        get("v2/stations/$divaId/outoforder", OutOfOrderInfo::class.java)

    /** A station's elevators and escalators (the zoom service of the client library: zoom/{id}). */
    fun fetchStation(divaId: Int): MvgZoomStation = get("zoom/$divaId", MvgZoomStation::class.java)

    /** The station's plan image the devices are placed on (zoom/{id}/map). */
    fun fetchStationMap(divaId: Int): ByteArray = file("zoom/$divaId/map", Parameters(), null)
}
