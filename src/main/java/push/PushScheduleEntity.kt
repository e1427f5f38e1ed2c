/*
 * Holds one weekly push schedule row, linked to a push settings record by pushSettingsId, with one
 * flag per weekday and an active time window in minutes. fromPushSchedule builds an entity with a
 * null id from a PushSchedule. toPushSchedule turns it back and drops id and pushSettingsId.
 * Equality, hashing and the text form cover all eleven fields.
 */
package push

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule

class PushScheduleEntity
/**
 * @param fromMinutes from what time of day is the schedule active
 * @param untilMinutes until what time of day is the schedule active
 */
constructor(
    val id: Long?,
    val pushSettingsId: Long?,
    val monday: Boolean,
    val tuesday: Boolean,
    val wednesday: Boolean,
    val thursday: Boolean,
    val friday: Boolean,
    val saturday: Boolean,
    val sunday: Boolean,
    val fromMinutes: Int,
    val untilMinutes: Int
) {
    // The arguments are positional: the window comes first, then Monday through Sunday, so
    // reordering them would silently swap values.
    fun toPushSchedule(): PushSchedule {
        return PushSchedule(
            fromMinutes,
            untilMinutes,
            monday,
            tuesday,
            wednesday,
            thursday,
            friday,
            saturday,
            sunday
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushScheduleEntity) return false

        // Entities with the same schedule but a different id or pushSettingsId are not equal, so
        // one built by fromPushSchedule (id null) never equals an entity whose id is set.
        if (id != other.id) return false
        if (pushSettingsId != other.pushSettingsId) return false
        if (monday != other.monday) return false
        if (tuesday != other.tuesday) return false
        if (wednesday != other.wednesday) return false
        if (thursday != other.thursday) return false
        if (friday != other.friday) return false
        if (saturday != other.saturday) return false
        if (sunday != other.sunday) return false
        if (fromMinutes != other.fromMinutes) return false
        if (untilMinutes != other.untilMinutes) return false

        return true
    }

    override fun hashCode(): Int {
        // id and pushSettingsId are nullable; in Kotlin, hashCode() on a null gives 0, so an
        // entity with a null id still hashes, with 0 as its first step.
        var result = id.hashCode()
        result = 31 * result + pushSettingsId.hashCode()
        result = 31 * result + monday.hashCode()
        result = 31 * result + tuesday.hashCode()
        result = 31 * result + wednesday.hashCode()
        result = 31 * result + thursday.hashCode()
        result = 31 * result + friday.hashCode()
        result = 31 * result + saturday.hashCode()
        result = 31 * result + sunday.hashCode()
        result = 31 * result + fromMinutes
        result = 31 * result + untilMinutes
        return result
    }

    override fun toString(): String {
        return "PushScheduleEntity(id=$id, pushSettingsId=$pushSettingsId, monday=$monday, tuesday=$tuesday, wednesday=$wednesday, thursday=$thursday, friday=$friday, saturday=$saturday, sunday=$sunday, fromMinutes=$fromMinutes, untilMinutes=$untilMinutes)"
    }

    companion object {
        /**
         * id is left null, and pushSettingsId comes from the caller rather than from the
         * PushSchedule.
         */
        fun fromPushSchedule(pushSchedule: PushSchedule, pushSettingsId: Long): PushScheduleEntity {
            return PushScheduleEntity(
                id = null,
                pushSettingsId = pushSettingsId,
                monday = pushSchedule.monday,
                tuesday = pushSchedule.tuesday,
                wednesday = pushSchedule.wednesday,
                thursday = pushSchedule.thursday,
                friday = pushSchedule.friday,
                saturday = pushSchedule.saturday,
                sunday = pushSchedule.sunday,
                fromMinutes = pushSchedule.fromMinutes,
                untilMinutes = pushSchedule.untilMinutes
            )
        }
    }
}
