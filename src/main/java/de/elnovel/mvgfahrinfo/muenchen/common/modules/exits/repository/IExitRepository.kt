package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository

/**
 * Abstraction layer for CRUD operations for [ExitEntity]s.
 */
interface IExitRepository {
    /**
     * Load the entire entity list from the database and store the resulting
     * list in cache.
     */
    fun loadCache()

    /**
     * Return all exitEntities stored in the database.
     */
    fun get(): List<ExitEntity>

    /**
     * Return the exitEntities stored in the database for the given station id.
     */
    fun get(stationId: String): List<ExitEntity>?

    /**
     * Return the exitEntities in cache for the given station id.
     */
    fun getFromCache(stationId: String): List<ExitEntity>?

    /**
     * Stores all given exits, overwriting existing.
     */
    fun save(exits: List<ExitEntity>)

    /**
     * Stores the given exit.
     */
    fun save(exit: ExitEntity)

    /**
     * Remove the given exit from the database.
     */
    fun delete(exit: ExitEntity)
}
