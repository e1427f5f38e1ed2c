package de.elnovel.mvgfahrinfo.muenchen.common.general.compatibility

import android.app.Activity

/**
 * Rebuilds the activity's options menu (from Honeycomb on, the menu is not rebuilt by itself).
 */
class UpdateOptionMenuRunnableHoneyComb(private val activity: Activity) : Runnable {
    override fun run() {
        activity.invalidateOptionsMenu()
    }
}
