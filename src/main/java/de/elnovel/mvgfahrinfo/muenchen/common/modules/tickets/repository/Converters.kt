/*
 * Stores a Ticket.Group in Room as its enum constant name and reads it back, passing null through.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.TypeConverter
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket

class Converters {
    @TypeConverter
    fun fromString(value: String?): Ticket.Group? {
        // valueOf throws IllegalArgumentException for a stored name that matches no constant.
        return value?.let { Ticket.Group.valueOf(it) }
    }

    @TypeConverter
    fun ticketGroupToString(group: Ticket.Group?): String? {
        return group?.name
    }
}
