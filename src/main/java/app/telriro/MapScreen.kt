package app.telriro

import app.map.MapArguments
import app.map.MapConfig
import com.google.android.gms.maps.GoogleMap

/**
 * Interface implemented by the map presenters.
 */
interface MapScreen : GoogleMap.OnCameraIdleListener {
    // Sets the initial state of the map
    fun setMapInitState(mapInitState: MapArguments)

    fun onMapReset()

    /**
     * Implementations may ignore the config; ConnectionMapPresenter does nothing with it.
     */
    fun applyMapConfig(mapConfig: MapConfig)
}
