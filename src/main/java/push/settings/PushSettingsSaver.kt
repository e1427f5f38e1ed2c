/*
 * Persists the given push settings, then registers or unregisters them with PushRegistrar
 * according to pushActive; the result is always true.
 */
package push.settings

import android.content.Context

import app.history.ServiceLocator2
import app.push.PushRegistrar

import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

object PushSettingsSaver {

    fun saveAndApply(pushSettings: PushSettings, context: Context): Boolean {
        val pushMessagesPersistence = ServiceLocator2.getPushMessages()
        // Saving happens before registration, so the new settings are already stored even if the
        // registrar call throws.
        pushMessagesPersistence.save(pushSettings)

        if (pushSettings.pushActive) {

            val pushRegistrar = PushRegistrar(context)
            pushRegistrar.register(pushSettings)
        } else {
            val pushRegistrar = PushRegistrar(context)
            pushRegistrar.unregister(pushSettings)
        }

        return true
    }
}
