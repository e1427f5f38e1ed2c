/*
 * Holds one push schedule as a flat record: a flag per weekday plus a from/until window in
 * minutes, tied to its parent settings record through pushSettingsId. from() builds a record from
 * a PushSchedule and toPushSchedule() maps back, so the two types differ only in the two ids.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.entities

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule

data class PushScheduleEntity(
        var id: Long?,

        var pushSettingsId: Long?,

        var monday: Boolean,

        var tuesday: Boolean,

        var wednesday: Boolean,

        var thursday: Boolean,

        var friday: Boolean,

        var saturday: Boolean,

        var sunday: Boolean,

        var fromMinutes: Int,

        var untilMinutes: Int) {

    companion object {
        /**
         * The caller must pass the owning settings id because PushSchedule carries none; id is
         * always null here, so each call yields a record without its own identity.
         */
        fun from(pushSchedule: PushSchedule, pushSettingsId: Long): PushScheduleEntity {
            return PushScheduleEntity(id = null,
                    pushSettingsId = pushSettingsId,
                    monday = pushSchedule.monday,
                    tuesday = pushSchedule.tuesday,
                    wednesday = pushSchedule.wednesday,
                    thursday = pushSchedule.thursday,
                    friday = pushSchedule.friday,
                    saturday = pushSchedule.saturday,
                    sunday = pushSchedule.sunday,
                    fromMinutes = pushSchedule.fromMinutes,
                    untilMinutes = pushSchedule.untilMinutes)
        }
    }

    /**
     * Only the day flags and the time window cross over; id and pushSettingsId are dropped, so a
     * round trip through from() loses the record id and needs the settings id supplied again.
     */
    fun toPushSchedule(): PushSchedule {
        return PushSchedule(fromMinutes = fromMinutes,
                untilMinutes = untilMinutes,
                monday = monday,
                tuesday = tuesday,
                wednesday = wednesday,
                thursday = thursday,
                friday = friday,
                saturday = saturday,
                sunday = sunday)
    }
}
