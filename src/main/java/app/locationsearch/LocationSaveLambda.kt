/*
 * Copies the location set into a list and hands it to the loader's suspending availability load.
 */
package app.locationsearch

import app.trip.loading.VehicleAvailabilityLoader
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

internal suspend fun saveLocations(loader: VehicleAvailabilityLoader, locations: HashSet<Location>) {
    loader.loadAvailability(locations.toList())
}
