/*
 * Picks the menu-update Runnable for an activity: the do-nothing variant when
 * AndroidVersion.isGingerbreadMR1 is true, otherwise the HoneyComb variant.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.compatibility

import android.app.Activity

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AndroidVersion

object UpdateOptionMenuRunnableFactory {
	fun create(activity: Activity): Runnable {
        return if (AndroidVersion.isGingerbreadMR1) {
            UpdateOptionMenuRunnableGingerbreadMR1(activity)
        } else {
            UpdateOptionMenuRunnableHoneyComb(activity)
        }
    }
}
