package app.telriro

import android.app.Activity
import app.map.MapArguments
import com.google.android.gms.maps.GoogleMap

/**
 * Base implementation of [MapScreen]
 */
abstract class MapScreenBase(
    protected val map: GoogleMap,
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
