/*
 * Room data access object for media object entities: it reads all rows, looks one up by hash,
 * inserts, deletes one, or clears every row.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MediaObjectsDao {
    /**
     * Rows come back with lower priority values first.
     */
    @Query("SELECT * FROM mediaObjects order by priority ASC")
    fun getAll(): List<MediaObjectEntity>?

    @Query("SELECT * FROM mediaObjects where hash= :hash")
    fun get(hash:String): MediaObjectEntity?

    @Insert
    fun insert(myPlaceEntity: MediaObjectEntity?): Long

    @Delete
    fun delete(myPlaceEntity: MediaObjectEntity?)

    @Query("DELETE FROM mediaObjects")
    fun deleteAll()
}
