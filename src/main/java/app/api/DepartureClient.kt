package app.api

import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Departure
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * Departures at a station: GET v2/departures.
 */
class DepartureClient : ApiClient() {

    /**
     * Up to [limit] departures of the given transport types (names of
     * client.routing.dto.TransportType), leaving no earlier than [footway] minutes from now.
     */
    fun fetchDepartures(
        stationId: String,
        transportTypes: List<String>,
        limit: Int,
        footway: Int,
        language: String,
    ): List<Departure> {
        val parameters = Parameters("stationId", stationId)
            .addParameter("transportTypes", transportTypes.joinToString(","))
            .addParameter("limit", limit.toString())
            .addParameter("footway", footway.toString())
            .addParameter("language", language)
        return get("v2/departures", parameters, Array<Departure>::class.java).toList()
    }
}
