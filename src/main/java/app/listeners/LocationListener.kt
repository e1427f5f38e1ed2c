package app.listeners

import android.location.Location

fun interface LocationListener {
    /**
     * Only the new Location is passed, so implementations must keep any previous one themselves;
     * null means no position is available any more.
     */
    fun onLocationChanged(newLocation: Location?)
}
