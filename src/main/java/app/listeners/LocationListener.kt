package app.listeners

import android.location.Location

interface LocationListener {
    /**
     * Only the new Location is passed, so implementations must keep any previous one themselves.
     */
    fun onLocationChanged(newLocation: Location)
}
