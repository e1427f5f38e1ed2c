/*
 * Forwards ACTION_TIME_CHANGED broadcasts to the injected time persistence and ignores null or
 * other intents.
 */
package de.rendavia.core.client.time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import de.rendavia.common.time.TimePersistence
import de.rendavia.core.client.ClientConfig

import javax.inject.Inject

/**
 * Notifies the time persistence if the system time has been changed.
 */
class SystemTimeChangedBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var timePersistence: TimePersistence

    override fun onReceive(context: Context, intent: Intent?) {
        // Must run before timePersistence is read, because the lateinit field throws when read
        // uninitialized.
        ClientConfig.getStaticInjector().inject(context, this)
        if (intent != null && Intent.ACTION_TIME_CHANGED == intent.action) {
            timePersistence.onSystemTimeChanged()
        }
    }
}
