/*
 * Converts Date fields to epoch milliseconds for Room storage and back, keeping null as null.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import androidx.room.TypeConverter
import java.util.Date

class PushSettingsConverters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(value) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
