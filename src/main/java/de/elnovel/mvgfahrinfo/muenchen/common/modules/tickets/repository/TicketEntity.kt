package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket

@Entity(tableName = "tickets")
data class TicketEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long?,
    @ColumnInfo(name = "efaId")
    var efaId: String,
    @ColumnInfo(name = "ticketAggregationGroup")
    var ticketAggregationGroup: String?,
    @ColumnInfo(name = "displayTitleDE")
    var displayTitleDE: String,
    @ColumnInfo(name = "displayTitleEN")
    var displayTitleEN: String,
    @ColumnInfo(name = "displaySubTitleDE")
    var displaySubTitleDE: String,
    @ColumnInfo(name = "displaySubTitleEN")
    var displaySubTitleEN: String,
    @ColumnInfo(name = "price")
    var price: Double,
    @ColumnInfo(name = "group")
    var group: Ticket.Group,
    @ColumnInfo(name = "comfortLevel")
    var comfortLevel: String?,
    @ColumnInfo(name = "tarifLevel")
    var tarifLevel: String?,
    @ColumnInfo(name = "zone")
    var zone: String?,
    @ColumnInfo(name = "duration")
    var duration: String?,
    @ColumnInfo(name = "sapId")
    var sapId: String?
) {
    /**
     * No-argument constructor with placeholder values: empty strings, zero price, the SEPARATOR
     * group and nulls, including a null id.
     */
    constructor() : this(null, "", "", "", "", "", "", 0.0, Ticket.Group.SEPARATOR, null, null, null, null, null)

    /**
     * The id is left out, since a Ticket carries no row key.
     */
    fun toTicket(): Ticket {
        return Ticket(
            efaId,
            ticketAggregationGroup,
            displayTitleDE,
            displayTitleEN,
            displaySubTitleDE,
            displaySubTitleEN,
            price,
            group,
            comfortLevel,
            tarifLevel,
            zone,
            duration,
            sapId
        )
    }

    companion object {
        /**
         * A null id lets Room assign a fresh key on insert, so the same ticket saved twice becomes
         * two rows.
         */
        fun fromTicket(t: Ticket): TicketEntity {
            return TicketEntity(
                null,
                t.efaId,
                t.ticketAggregationGroup,
                t.displayTitleDE,
                t.displayTitleEN,
                t.displaySubTitleDE,
                t.displaySubTitleEN,
                t.price,
                t.group,
                t.comfortLevel,
                t.tarifLevel,
                t.zone,
                t.duration,
                t.sapId
            )
        }
    }
}
