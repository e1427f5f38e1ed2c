/*
 * Runnable whose run does nothing; the factory returns it when the GingerbreadMR1 check holds.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.compatibility

import android.app.Activity

class UpdateOptionMenuRunnableGingerbreadMR1(private val activity: Activity) : Runnable {
    override fun run() {
        // nothing to do...
    }

}
