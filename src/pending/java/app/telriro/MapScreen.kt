package app.telriro

import app.map.MapArguments
import app.map.MapConfig
import q7.c_2

/**
 * Interface implemented by the map presenters.
 */
interface MapScreen : c_2.d_2 {
    // Sets the initial state of the map
    fun setMapInitState(mapInitState: MapArguments)

    fun onMapReset()

    /**
     * Implementations may ignore the config; ConnectionMapPresenter does nothing with it.
     */
    fun applyMapConfig(mapConfig: MapConfig)
}
