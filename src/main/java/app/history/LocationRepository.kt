/*
 * Contract for reading locations by transport type, nearby coordinates, text query or ID, for
 * storing a list of locations, and for initializing the store, which may fail with
 * TransitException.
 */
package app.history

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

interface LocationRepository {
    fun getByTransportTypes(vararg transportTypes: TransportType2): List<Location>
    fun findNearby(latitude: Double, longitude: Double, offset: Double): List<Location>
    fun search(query: String?): List<Location>
    fun getById(locationId: String?): Location?
    fun getAll(): List<Location>

    fun storeLocations(locations: List<Location>)

    @Throws(TransitException::class)
    fun initialize(forceInitialization: Boolean)

    enum class TransportType2 {
        U_BAHN,
        S_BAHN,
        TRAM,
        BUS,
        BOOT_FAEHRE,
        ZUG
    }
}
