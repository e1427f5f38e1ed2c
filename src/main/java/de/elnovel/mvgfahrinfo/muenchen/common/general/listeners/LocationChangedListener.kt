package de.elnovel.mvgfahrinfo.muenchen.common.general.listeners

import android.location.Location

/**
 * Interface to be implemented by components that wish to get notified when the user's location changed
 */
interface LocationChangedListener {

    /**
     * Called when the user's location changed
     */
    fun onLocationChanged(newLocation: Location)
}
