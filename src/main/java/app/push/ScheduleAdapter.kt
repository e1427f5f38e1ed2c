package app.push

/** The push settings' schedule list under the name the live code uses. */
typealias ScheduleAdapter = de.elnovel.mvgfahrinfo.muenchen.messages.push.PushSchedulesAdapter
