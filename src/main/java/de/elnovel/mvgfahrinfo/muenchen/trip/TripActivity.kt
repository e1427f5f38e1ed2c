package de.elnovel.mvgfahrinfo.muenchen.trip

import android.os.Bundle
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import app.history.ServiceLocator2 as ServiceLocator
import navigation.Screen
import app.rating.AppRatingDialog
import resourceids.R

class TripActivity : BaseFragmentActivity(R.layout.activity_trip, Screen.TRIP_SEARCH, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counted on every onCreate, which includes recreation of the activity.
        ServiceLocator.getFavorites().launchCount++
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Location updates run only while the activity is resumed.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppRatingDialog(this).maybeShow(this)
    }
}
