/*
 * Holds one time window as minutes since midnight plus a flag for each weekday, and formats the
 * window bounds as zero-padded HH:MM text. The weekday accessors map the numbers 1 to 7 onto the
 * seven day flags.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.model

data class PushSchedule(
    var fromMinutes: Int,
    var untilMinutes: Int,
    var monday: Boolean,
    var tuesday: Boolean,
    var wednesday: Boolean,
    var thursday: Boolean,
    var friday: Boolean,
    var saturday: Boolean,
    var sunday: Boolean
) {
    fun fromAsText(): String {
        val fromHour: Int = fromMinutes / 60

        // For example, fromMinutes 930 gives hour 15 and remainder 30, which formats as "15:30".
        return "${dd(fromHour)}:${dd(fromMinutes - fromHour * 60)}"
    }

    fun untilAsText(): String {
        val untilHour: Int = untilMinutes / 60

        return "${dd(untilHour)}:${dd(untilMinutes - untilHour * 60)}"
    }

    fun dd(d: Int): String {
        return when {
            // A value gets a leading zero only when its decimal text is a single character, so 5
            // becomes "05" and 12 stays "12".
            d.toString().length == 1 -> "0$d"
            else -> "$d"
        }
    }

    // Weekdays are numbered 1 = Sunday, 2 = Monday, ..., 7 = Saturday.
    fun setWeekdaySwitch(weekday: Int, value: Boolean) {
        when (weekday) {
            1 -> sunday = value
            2 -> monday = value
            3 -> tuesday = value
            4 -> wednesday = value
            5 -> thursday = value
            6 -> friday = value
            7 -> saturday = value
        }
    }

    fun getWeekdaySwitch(weekday: Int): Boolean {
        return when (weekday) {
            1 -> sunday
            2 -> monday
            3 -> tuesday
            4 -> wednesday
            5 -> thursday
            6 -> friday
            7 -> saturday
            else -> sunday
        }
    }
}
