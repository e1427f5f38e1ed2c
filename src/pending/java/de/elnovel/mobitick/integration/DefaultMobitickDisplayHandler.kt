package de.elnovel.mobitick.integration

import android.app.Activity
import de.elnovel.mobitick.api.MobitickDisplayHandler
import java.lang.ref.WeakReference

class DefaultMobitickDisplayHandler(activity: Activity) :
    MobitickDisplayHandler {

    /**
     * Held weakly so the handler never keeps the activity alive; once it is collected both calls
     * do nothing.
     */
    private val activity = WeakReference(activity)

    override fun setDisplayBrightnessToMax() {
        activity.get()?.let { activity ->
            setBrightnessToMax(activity)
        }
    }

    override fun restoreDisplayBrightnessToMax() {
        activity.get()?.let { activity ->
            resetBrightness(activity)
        }
    }
}
