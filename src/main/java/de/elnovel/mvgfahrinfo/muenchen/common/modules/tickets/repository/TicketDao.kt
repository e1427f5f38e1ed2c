/*
 * Room data access for the tickets table: insert one row, read every row, or clear the table.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface TicketDao {
    @Insert
    fun insert(ticket: TicketEntity)

    @Query("""SELECT * FROM tickets""")
    fun getAll(): List<TicketEntity>

    @Query("""DELETE FROM tickets""")
    fun deleteAll()
}
