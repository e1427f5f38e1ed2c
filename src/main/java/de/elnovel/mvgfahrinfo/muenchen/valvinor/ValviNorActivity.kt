/*
 * Hosts the mobility ticketing screen and hands its work to an ActivityMobitickScope. The scope
 * receives callbacks for refreshing the drawer, for adding a station picker dialog and for showing
 * that dialog's locate item. Tagging the dialog with its class name lets the locate callback find
 * it later. The lifecycle methods drive location handling: initialize on create, reset on pause,
 * update on resume and stop on destroy.
 */
package de.elnovel.mvgfahrinfo.muenchen.valvinor

import android.os.Bundle
import app.valvinor.ActivityMobitickScope
import app.valvinor.StationPickerDialog
import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

/**
 * Activity hosting the ValviNor feature flow.
 */
class ValviNorActivity : BaseFragmentActivity(ResourceIdsSetC.baseFragmentActivity, Screen.MOBILITY_TICKETING) {

    /**
     * Created on first access, which happens in onCreate after super.onCreate has run; the drawer
     * is read through a lambda each time it is needed.
     */
    private val controller: ActivityMobitickScope by lazy {
        ActivityMobitickScope(
            activity = this,
            refreshNavigationDrawer = { refreshNavigationDrawer() },
            showGpsButtonOnMapFragment = {
                val dialog = supportFragmentManager.findFragmentByTag(StationPickerDialog::class.simpleName)
                (dialog as StationPickerDialog?)?.setLocateItemVisible(true)
            },
            showMapFragment = { lat, lon, onSelectStation ->
                supportFragmentManager.beginTransaction()
                    .add(StationPickerDialog(lat, lon, onSelectStation), StationPickerDialog::class.simpleName)
                    .commit()
            },
            useLocationManager = true,
            drawerProvider = { drawerLayout }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location updates are stopped only after the base class has finished its own teardown.
        controller.stopLocationUpdates()
    }

    override fun onPause() {
        super.onPause()
        controller.resetLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        controller.updateLocationTracking()
    }
}
