package app.telriro

import android.app.Activity
import app.map.MapArguments
import q7.c_2

/**
 * Base implementation of [MapScreen]
 */
abstract class MapScreenBase(
    protected val map: c_2,
    protected val activity: Activity
) : MapScreen {
    /**
     * The map init state, see [setMapInitState]
     */
    protected var mapInitState: MapArguments? = null
        /**
         * Subclasses can only read this; it changes only through setMapInitState, which subclasses
         * may override to react.
         */
        private set

    override fun setMapInitState(mapInitState: MapArguments) {
        this.mapInitState = mapInitState
    }
}
