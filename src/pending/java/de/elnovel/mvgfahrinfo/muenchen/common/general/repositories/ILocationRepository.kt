package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

interface ILocationRepository {


    /**
     * Each value is a separate filter for searchByTransportType.
     */
    enum class TransportType {
        U_BAHN,
        S_BAHN,
        TRAM,
        BUS,
        BOOT_FAEHRE,
        ZUG,
        ZAHNRAD
    }

    /**
     * Populates the database
     *
     * @param forceInitialization forces the initialization
     */
    @Throws(AlreadyInitializedException::class)
    fun initializeDB(forceInitialization: Boolean)

    fun search(query: String): List<Location>

    /**
     * offset is a Double used together with the two coordinates; its meaning is set by the
     * implementation.
     */
    fun searchNearby(latitude: Double, longitude: Double, offset: Double): List<Location>

    /**
     * Vararg: a call with no types passes an empty array.
     */
    fun searchByTransportType(vararg transportTypes: TransportType): List<Location>

    /**
     * Searches the database for a location with the given locationId
     *
     * @param locationId
     * @return matching location or `null` if the location does not exists
     */
    fun searchById(locationId: String): Location

    /**
     * Array overload of searchById; it returns a list, not a single location.
     */
    fun searchById(locationIds: Array<String>): List<Location>

    fun refillDB(locations: List<Location>)

    /**
     * Returns all locations available in the repository.
     *
     * @return List of all locations available in the repository
     */
    fun getAll(): List<Location>

    /**
     * Checks if the station with the given locationId has zoom data
     *
     * @param locationId
     */
    fun hasZoomData(locationId: String): Boolean

}
