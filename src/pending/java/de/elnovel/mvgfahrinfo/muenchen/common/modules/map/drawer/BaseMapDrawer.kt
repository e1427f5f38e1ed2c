/*
 * Holds the map and activity shared by every drawer and keeps the init state passed to onLoaded,
 * so subclasses can read it after loading.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity

import com.google.android.gms.maps.GoogleMap

import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.MapInitState

abstract class BaseMapDrawer(protected var map: GoogleMap, protected val activity: Activity)
    :
        MapDrawer {

    protected var initState:MapInitState? = null
        private set

    override fun onLoaded(mapInitState: MapInitState) {
        initState = mapInitState
    }


    companion object {

        val USE_CACHING_FOR_MARKER_BITMAPS = false
    }
}
