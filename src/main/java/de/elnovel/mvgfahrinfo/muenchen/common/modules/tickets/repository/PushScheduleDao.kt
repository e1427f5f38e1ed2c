/*
 * Room data access for the push_schedule table: rows are inserted one at a time, read back by
 * their owning push settings id, or all deleted at once.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushScheduleEntity

@Dao
interface PushScheduleDao {
    @Insert
    fun insert(schedule: PushScheduleEntity)

    @Query("""SELECT * FROM push_schedule WHERE push_settings_id = :settingsId""")
    fun getAllByPushSettingsId(settingsId: Long): List<PushScheduleEntity>

    @Query("""DELETE FROM push_schedule""")
    fun deleteAll()
}
