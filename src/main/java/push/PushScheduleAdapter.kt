package push

/** The push settings' schedule list under the name the live code uses. */
typealias PushScheduleAdapter = de.elnovel.mvgfahrinfo.muenchen.messages.push.PushSchedulesAdapter
