/*
 * Declares Room access to push_settings: inserting a row and returning its id, reading every row,
 * and deleting all.
 */
package push

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PushSettingsDao {
    @Insert
    fun insert(pushSettings: PushSettingsEntity): Long

    @Query("SELECT * FROM push_settings")
    fun getAll(): List<PushSettingsEntity>

    @Query("DELETE FROM push_settings")
    fun deleteAll()
}
