/*
 * Base fragment that receives location updates while visible: onCreate takes the shared tracker
 * from the app, onResume registers the fragment as listener and starts updates unless a request is
 * already running, and onPause stops updates and unregisters it. Subclasses override
 * createLocationRequest; its default null makes the tracker use its own request.
 */
package location.tracking

import android.os.Bundle
import app.listeners.LocationListener
import com.google.android.gms.location.LocationRequest
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp

abstract class AbstractLocationFragment : BaseFragment(), LocationListener {

    private var locationTracker: LocationTracker? = null

    protected fun locationTracker(): LocationTracker? = locationTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationTracker = requireActivity().getApp().locationTracker
    }

    override fun onResume() {
        super.onResume()
        locationTracker!!.addListener(this)
        // Skipping the start while a request runs keeps one callback in the tracker, since each
        // start replaces the callback that stop later removes.
        if (!locationTracker!!.isRequesting()) {
            locationTracker!!.startLocationUpdates(createLocationRequest())
        }

    }

    override fun onPause() {
        super.onPause()
        locationTracker!!.stopLocationUpdates()
        locationTracker!!.removeListener(this)
    }

    open fun createLocationRequest() : LocationRequest? {
        return null
    }

    fun getLocationTracker() : LocationTracker? {
        return locationTracker
    }
}
