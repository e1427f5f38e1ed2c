/*
 * Wraps setWiesnFeatureActive as a Callable for an executor. It always returns true, whether or
 * not the state changed.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest

import android.app.Activity
import java.util.concurrent.Callable

class WiesnFeatureUpdateFutureTask(private val activity: Activity) : Callable<Boolean> {

    override fun call(): Boolean {
        WiesnFeature.setWiesnFeatureActive(activity)
        return true
    }
}
