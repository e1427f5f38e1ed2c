/*
 * Wraps the exit DAO with an in-memory copy of every row, reloaded at construction and after each
 * save or delete, so getFromCache filters without a query.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository

import android.content.Context

class ExitRepository(val context: Context) : IExitRepository {

    val exitDatabase: ExitDatabase = ExitDatabase.getInstance(context)!!
    val exitDao: ExitDao = exitDatabase.mediaObjectsDao()

    // cache
    var cachedExits: List<ExitEntity>? = null

    init {
        loadCache()
    }

    override fun loadCache() {
        cachedExits = get()
    }

    override fun get(): List<ExitEntity> = exitDao.getAll()
    override fun get(stationId: String): List<ExitEntity> = exitDao.get(stationId)
    /**
     * Gives an empty list for a station with no cached exits.
     */
    override fun getFromCache(stationId: String): List<ExitEntity>? = cachedExits?.filter { it.stationId == stationId }
    override fun save(exits: List<ExitEntity>) {
        // Replaces the whole table; each inserted entity gets its generated id written back.
        exitDao.deleteAll()
        exits.forEach { it.id = exitDao.insert(it) }
        loadCache()
    }
    override fun save(exit: ExitEntity) {
        exit.id = exitDao.insert(exit)
        loadCache()
    }
    override fun delete(exit: ExitEntity) {
        exitDao.delete(exit)
        loadCache()
    }
}
