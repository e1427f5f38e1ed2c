/*
 * The trip search screen. Each onCreate increments a stored launch count and initializes the
 * controller. The controller's location tracking then follows the lifecycle: it is updated on
 * resume, reset on pause and stopped on destroy.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip

import android.os.Bundle
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import app.history.ServiceLocator2 as ServiceLocator
import app.valvinor.ActivityMobitickScope
import navigation.Screen
import app.rating.AppRatingDialog
import resourceids.R

class TripActivity : BaseFragmentActivity(R.layout.activity_trip, Screen.TRIP_SEARCH, true) {

    /**
     * Created lazily on first use in onCreate. The drawer layout is passed as a lambda, so it is
     * looked up only when the controller asks for it.
     */
    private val controller: ActivityMobitickScope by lazy {
        ActivityMobitickScope(this) { drawerLayout }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceLocator.getFavorites().launchCount++
        controller.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.stopLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        controller.resetLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Whether the dialog actually appears is decided inside maybeShow.
        AppRatingDialog(this).maybeShow(this)
        controller.updateLocationTracking()
    }
}
