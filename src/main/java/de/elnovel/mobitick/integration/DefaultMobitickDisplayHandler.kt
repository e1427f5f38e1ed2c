/*
 * Implements the display handler by setting the activity's brightness to 1.0 for maximum and to -1
 * to restore it; only a weak reference is held, so both calls do nothing once the activity is
 * gone.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import de.elnovel.mobitick.api.MobitickDisplayHandler
import de.elnovel.mobitick.common.brightness
import java.lang.ref.WeakReference

class DefaultMobitickDisplayHandler(activity: Activity) :
    MobitickDisplayHandler {

    private val activity = WeakReference(activity)

    override fun setDisplayBrightnessToMax() {
        activity.get()?.let { activity ->
            activity.brightness = 1.0f
        }
    }

    override fun restoreDisplayBrightnessToMax() {
        activity.get()?.let { activity ->
            activity.brightness = -1f
        }
    }
}
