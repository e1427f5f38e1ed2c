/*
 * Holds the stored push settings record: flags for push, sound and channel notifications, plus the
 * push token. fromPushSettings copies a PushSettings into an entity with a null id. toPushSettings
 * converts back with an empty schedules list, so this entity carries no schedules.
 */
package push

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

class PushSettingsEntity
/**
 * @param pushActive true to enable push notifications; false otherwise
 * @param playSound true to turn notifications sound on; false to turn it off
 * @param sendChannelNotifications true to send channel notifications; false otherwise
 * @param token the push token as string representation
 */ constructor(
    var id: Long?,
    val pushActive: Boolean,
    val playSound: Boolean,
    val sendChannelNotifications: Boolean,
    val token: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushSettingsEntity) return false

        // id is a var and takes part in both equals and hashCode, so changing it after the entity
        // has been put into a hash set or map changes its hash.
        if (id != other.id) return false
        if (pushActive != other.pushActive) return false
        if (playSound != other.playSound) return false
        if (sendChannelNotifications != other.sendChannelNotifications) return false
        if (token != other.token) return false

        return true
    }

    // schedules always starts as a new empty list here, whatever schedules the settings had.
    fun toPushSettings(): PushSettings {
        return PushSettings(
            pushActive = pushActive,
            playSound = playSound,
            sendChannelNotifications = sendChannelNotifications,
            schedules = arrayListOf(),
            token = token
        )
    }

    override fun hashCode(): Int {
        // A null id hashes to 0 here.
        var result = id.hashCode()
        result = 31 * result + pushActive.hashCode()
        result = 31 * result + playSound.hashCode()
        result = 31 * result + sendChannelNotifications.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    override fun toString(): String {
        return "PushSettingsEntity(id=$id, pushActive=$pushActive, playSound=$playSound, sendChannelNotifications=$sendChannelNotifications, token=$token)"
    }

    companion object {
        fun fromPushSettings(pushSettings: PushSettings): PushSettingsEntity {
            return PushSettingsEntity(
                id = null,
                pushActive = pushSettings.pushActive,
                playSound = pushSettings.playSound,
                sendChannelNotifications = pushSettings.sendChannelNotifications,
                token = pushSettings.token
            )
        }
    }
}
