/*
 * Flattens push settings into one record of three flags and the token, with mappings in both
 * directions. Schedules are not kept here, so toPushSettings() always returns settings with a
 * fresh empty mutable schedule list.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.entities

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

data class PushSettingsEntity(
        var id: Long?,

        var pushActive: Boolean,

        var playSound: Boolean,

        var sendChannelNotifications: Boolean,

        var token: String = "") {

    companion object {
        fun from(pushSettings: PushSettings): PushSettingsEntity {
            // id always starts null; the token is copied as is, and the empty default applies only
            // when the constructor is called without it.
            return PushSettingsEntity(id = null,
                    pushActive = pushSettings.pushActive,
                    playSound = pushSettings.playSound,
                    sendChannelNotifications = pushSettings.sendChannelNotifications,
                    token = pushSettings.token
            )
        }
    }

    fun toPushSettings(): PushSettings {
        return PushSettings(pushActive = pushActive, playSound = playSound, sendChannelNotifications = sendChannelNotifications, schedules = mutableListOf(), token = token)
    }
}
