/*
 * Room data access for the push_settings table; insert returns the new row id, which the
 * repository then uses to link schedule rows.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushSettingsEntity

@Dao
interface PushSettingsDao {
    @Insert
    fun insert(pushSettings: PushSettingsEntity): Long

    @Query("""SELECT * FROM push_settings""")
    fun getAll(): List<PushSettingsEntity>

    @Query("""DELETE FROM push_settings""")
    fun deleteAll()
}
