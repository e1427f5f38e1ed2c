/*
 * Opens date and time settings through a weakly held activity, so the handler never keeps it
 * alive; once the activity is collected, calls do nothing.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import de.elnovel.mobitick.api.MobitickSystemHandler
import java.lang.ref.WeakReference

class DefaultMobitickSystemHandler(activity: Activity): MobitickSystemHandler {

    private val activity = WeakReference(activity)

    override fun openSettingsDateTime() {
        activity.get()?.let { activity -> activity.openSettingsDateTime() }
    }
}
