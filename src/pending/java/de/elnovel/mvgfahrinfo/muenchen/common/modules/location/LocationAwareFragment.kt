/*
 * Lets fragments receive positions from the one MyLocationManager held by the application.
 * onCreate fetches the manager, onResume registers the fragment as a listener and starts updates,
 * and onPause unregisters it. Subclasses may override createLocationRequest; its null default
 * makes the manager use its own default request.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.location

import android.os.Bundle

import com.google.android.gms.location.LocationRequest

import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.listeners.LocationChangedListener
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App

abstract class LocationAwareFragment : BaseFragment(), LocationChangedListener {

    var myLocationManager: MyLocationManager? = null
        private set

    private companion object {
        /**
         * Lives in the companion, so one counter is shared by every instance of every subclass.
         */
        var resumedCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        myLocationManager = (activity!!.application as App).myLocationManager
    }

    open fun createLocationRequest() : LocationRequest? {
        return null
    }

    override fun onResume() {
        super.onResume()

        myLocationManager!!.registerOnLocationChangedListener(this)
        resumedCount++
        // The manager is shared through the application, so updates start only when none are
        // running. They are stopped in onPause only when no other fragment is still resumed.
        if (!myLocationManager!!.isRequestingUserPosition) {
            myLocationManager!!.startLocationUpdates(createLocationRequest());
        }
    }

    override fun onPause() {
        super.onPause()

        // The guard keeps the count from going negative. For example, two resumed fragments give
        // 2; one pausing leaves 1 and updates keep running; the second pausing gives 0 and updates
        // stop.
        if (resumedCount > 0) {
            resumedCount--
        }
        if (resumedCount == 0) {
            myLocationManager!!.stopLocationUpdates()
        }
        myLocationManager!!.unregisterOnLocationChangedListener(this)
    }
}
