/*
 * Defines the contract every map drawer meets: camera-move callbacks plus hooks for load, config
 * change and stopping tasks.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import com.google.android.gms.maps.GoogleMap

import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapConfig
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState

interface MapDrawer: GoogleMap.OnCameraMoveListener {

    fun stopTasks()
    fun onConfigChanged(mapConfig: MapConfig)
    fun onLoaded(mapInitState: MapInitState)
}
