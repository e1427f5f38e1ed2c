package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import android.os.Bundle
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location as MVGLocation
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model.StationSelection
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

/**
 * A convenience class to get all relevant init state params out of arguments without getting
 * lost in string constants, etc.
 *
 * @param arguments Non-null arguments from the caller
 * @param app The original [App] to fetch parcelables from cache
 */
class MapInitState @JvmOverloads constructor(arguments: Bundle, app: App? = null) {

    // ------------- Accessors -------------
    var stationSelection: StationSelection? = null
        // TODO null check hinzufügen hier?
        private set

    var isBikesEnabled: Boolean = false
        private set

    var connection: Connection? = null
        private set

    var zoomToConnectionPartIndex: Int? = null

    // ---------------------------------------------
    init {
        init(arguments, app)
    }

    private fun init(arguments: Bundle?, app: App?) {
        arguments?.apply {
            // ------ read parcelables (each may be missing) ------
            if (null != arguments) run {

                // Each key may be absent and yield null. StationSelection is still created, so
                // stationSelection is non-null after construction.
                val start: MVGLocation? = getParcelable(Navigator.BundleKey.Map.SELECTED_DEPARTURE)
                val dest: MVGLocation? = getParcelable(Navigator.BundleKey.Map.SELECTED_DESTINATION)
                // Read with get plus a cast rather than getParcelable. A stored value of another
                // type throws ClassCastException.
                val center: MVGLocation? = get(Navigator.BundleKey.Map.MAP_CENTER) as MVGLocation?
                stationSelection = StationSelection(start, dest, center)

                // Defaults to true when the key is absent.
                isBikesEnabled = getBoolean(Navigator.BundleKey.Map.BIKES_ENABLED, true)
                // Without an app, connection stays null.
                app?.let {
                    connection = app.pullFromParcelableCache(Navigator.BundleKey.Map.CONNECTION) as Connection?
                }

                // Checked first because getInt returns 0 for a missing key, which would be
                // indistinguishable from part index 0.
                if(containsKey(Navigator.BundleKey.Map.ZOOM_TO_CONNECTION_PART_INDEX)) {
                    zoomToConnectionPartIndex = getInt(Navigator.BundleKey.Map.ZOOM_TO_CONNECTION_PART_INDEX)
                }
            }
        }
    }
}
