/*
 * Declares loading and saving of the single PushSettings value used for push registration.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

interface IPushSettingsRepository {

  fun get(): PushSettings

  fun save(pushSettings: PushSettings)
}
