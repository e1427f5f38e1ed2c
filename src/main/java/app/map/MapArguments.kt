/*
 * Reads the station-map screen's extras from a Bundle once, in the constructor, into properties
 * that outside code can only read. The connection is fetched from the App object rather than the
 * bundle and stays null when no app is passed. Only connection is writable from outside, and flag
 * can be overwritten later through setFlag.
 */
package app.map

import android.os.Bundle
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model.StationSelection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import navigation.ScreenNavigator

class MapArguments(arguments: Bundle, app: App? = null) {
    var selection: StationSelection? = null
        private set
    var isIncludeStations = false
        private set
    var connection: Connection? = null
    var selectedIndex: Int? = null
        private set
    private var flag = false

    /**
     * Creates MapArguments from the specified bundle.
     */
    init {
        parseArguments(arguments, app)
    }
    
    private fun parseArguments(arguments: Bundle?, app: App?) {
        if (arguments != null) {
            val extraKeys = ScreenNavigator.GeneralExtras.StationMapExtras.StationMapExtrasKeys
            val departureStation = arguments.getParcelable<Location>(extraKeys.selectedDepartureKey)
            val destinationStation = arguments.getParcelable<Location>(extraKeys.selectedDestinationKey)
            // The value is read with an untyped get and a cast, so a value of another type under
            // this key throws ClassCastException.
            val mapCenter = arguments.get(extraKeys.mapCenterKey) as Location?

            selection = StationSelection(departureStation, destinationStation, mapCenter)
            
            // Bikes should be included per default
            isIncludeStations = arguments.getBoolean(extraKeys.bikesEnabledKey, true)
            if(app != null) {
                connection = app.getParcelable(extraKeys.connectionKey) as Connection?
            }
            // The key check keeps selectedIndex null when the key is absent; getInt alone would
            // return 0, which could not be told apart from a real index 0.
            if (arguments.containsKey(extraKeys.zoomToConnectionPartIndexKey)) {
                selectedIndex = arguments.getInt(extraKeys.zoomToConnectionPartIndexKey)
            }
            if (arguments.containsKey(extraKeys.mapPanelAnchorPointYKey)) {
                flag = arguments.getBoolean(extraKeys.mapPanelAnchorPointYKey)
            }
        }
    }

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }
}
