/*
 * Declares Room access to push_schedule rows: inserting one, reading those of one settings id, and
 * deleting all.
 */
package push

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PushScheduleDao {
    @Insert
    fun insert(schedule: PushScheduleEntity)

    @Query("SELECT * FROM push_schedule WHERE push_settings_id = :settingsId")
    fun getSchedulesForSettings(settingsId: Long): List<PushScheduleEntity>

    @Query("DELETE FROM push_schedule")
    fun deleteAll()
}
