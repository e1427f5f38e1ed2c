/*
 * Mutable container for the push flags, the list of schedules and a token string.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.model

data class PushSettings(
    var pushActive: Boolean,
    var playSound: Boolean,
    var sendChannelNotifications: Boolean,
    var schedules: MutableList<PushSchedule>,
    var token: String = ""
)
