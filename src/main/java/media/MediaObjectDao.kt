/*
 * Declares the Room access to the media_objects table: all rows by ascending priority, one row by
 * hash, inserting a row and emptying the table.
 */
package media

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity

@Dao
interface MediaObjectDao {
    @Query("SELECT * FROM media_objects ORDER BY priority ASC")
    fun getAll(): List<MediaObjectEntity>

    @Query("SELECT * FROM media_objects WHERE hash = :hash")
    fun get(hash: String): MediaObjectEntity?

    @Insert
    fun insert(mediaObject: MediaObjectEntity): Long

    @Query("DELETE FROM media_objects")
    fun deleteAll()
}
