/*
 * Starts a surroundings plan refresh with world values set to true, but only when Wi-Fi is
 * available; otherwise load does nothing.
 */
package app.surroundings

import android.app.Activity
import app.helpers.NetworkUtil

class SurroundingsPlanController {

  private val loader = SurroundingsPlanUpdater()

  private fun loadIfEnabled(activity: Activity) {
    if (!NetworkUtil.isWifiAvailable(activity)) return
    loader.refreshSurroundingPlans(true, activity)
  }

  fun load(activity: Activity) {
    loadIfEnabled(activity)
  }
}
