/*
 * Room queries for exit_entity: reads per station or in full, both ordered by id, an insert that
 * returns the generated row id, and deletes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ExitDao {

    @Query("SELECT * FROM exit_entity WHERE stationId = :stationId ORDER BY id")
    fun get(stationId: String): List<ExitEntity>

    @Query("SELECT * FROM exit_entity ORDER BY id")
    fun getAll(): List<ExitEntity>

    @Insert
    fun insert(exitEntity: ExitEntity): Long

    @Query("DELETE FROM exit_entity")
    fun deleteAll()

    @Delete
    fun delete(exitEntity: ExitEntity)
}
