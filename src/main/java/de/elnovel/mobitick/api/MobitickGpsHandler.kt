/*
 * Declares a nullable position lookup, an update-callback setter, and position permission check
 * and request.
 */
package de.elnovel.mobitick.api

import de.elnovel.mobitick.model.GeoPosition

interface MobitickGpsHandler {

    fun gpsPosition(): GeoPosition?
    fun onGpsPositionUpdate(callback: ((GeoPosition) -> Unit)?)

    fun getPositionPermissions(): MobitickPermissions
    fun requestPositionPermissions()
}
