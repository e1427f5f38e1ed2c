package app.push

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

/**
 * Stored push settings; there is one set per installation.
 */
interface PushRepository {
    fun get(): PushSettings

    fun save(pushSettings: PushSettings)
}
