/*
 * Reads the stored push settings and registers or unregisters them with PushRegistrar, depending
 * on their pushActive flag; it always returns true.
 */
package push.settings

import android.content.Context

import app.history.ServiceLocator2
import app.push.PushRegistrar

object PushSettingsApplier {

    fun applyPushSettings(context: Context): Boolean {
        val pushMessagesPersistence = ServiceLocator2.getPushMessages()

        // The settings are read back from persistence, so this applies whatever was saved last.
        var pushSettings = pushMessagesPersistence.get()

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
