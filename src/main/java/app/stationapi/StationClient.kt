package app.stationapi

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo

/**
 * Escalator and elevator state of stations: GET v2/stations/{divaId}/outoforder.
 */
class StationClient : ApiClient() {

    fun fetchOutOfOrder(divaId: Int): OutOfOrderInfo =
        get("v2/stations/$divaId/outoforder", OutOfOrderInfo::class.java)
}
