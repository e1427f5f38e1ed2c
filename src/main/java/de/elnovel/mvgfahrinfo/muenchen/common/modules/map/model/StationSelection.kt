/*
 * Holds optional departure, destination and map-centre locations; any may be null.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.model

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

class StationSelection(val departure: Location?, val destination: Location?, val mapCenter: Location?) {
}
