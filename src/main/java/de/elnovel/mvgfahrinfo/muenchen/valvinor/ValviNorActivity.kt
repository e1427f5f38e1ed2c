package de.elnovel.mvgfahrinfo.muenchen.valvinor

import android.os.Bundle
import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

/**
 * Activity hosting the ValviNor feature flow.
 */
class ValviNorActivity : BaseFragmentActivity(ResourceIdsSetC.baseFragmentActivity, Screen.MOBILITY_TICKETING) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base activity is set up first.
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Location updates are reset while paused, re-enabled in onResume and stopped for good in
        // onDestroy.
    }

    override fun onResume() {
        super.onResume()
    }
}
