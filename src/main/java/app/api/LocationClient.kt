package app.api

import app.helpers.RestClientFactory
import app.transit.mapping.LocationMapper
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

/**
 * Address and point-of-interest search for the trip search (stations come from the local station
 * list): the library's routing/streetsAndPois search, mapped to the app's locations.
 */
class LocationClient {

    private val client = RestClientFactory.create(de.elnovel.mvgfahrplan.webservices.client.RoutingClient::class.java)

    fun search(query: String): List<Location> =
        LocationMapper.fromPlanLocations(client.searchStreetsAndPOIs(query).locations)
}
