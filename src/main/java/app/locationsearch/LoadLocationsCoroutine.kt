/*
 * Maps routing DTO locations to app locations and appends each new one to a MatrixCursor as divaId
 * plus Gson JSON, skipping any whose search key is already in seenLocations. The set is mutated in
 * place, so if the caller passes the same set across result batches, duplicates between batches
 * are dropped too. Afterwards the adapter is notified and the searching flag cleared, even when
 * the result is null.
 */
package app.locationsearch

import android.database.MatrixCursor
import app.helpers.LocationSelectorController
import com.google.gson.Gson
import app.location.LocationCodes
import app.transit.mapping.LocationMapper
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Location
import transit.location.list.LocationAdapter

fun loadLocationsCoroutine(
    result: List<Location>?,
    adapter: LocationAdapter?,
    locationSelectorController: LocationSelectorController?,
    seenLocations: HashSet<String>,
    cursor: MatrixCursor,
    converter: Gson
) {
    if (result != null) {
        for (dtoLocation in result) {
            val location = LocationMapper.fromRoutingLocation(dtoLocation)
            // check for duplicate entries
            val searchKey: String = LocationCodes.searchKey(location)
            if (!seenLocations.contains(searchKey)) {
                seenLocations.add(searchKey)
                val locationAsString = converter.toJson(location)
                cursor.addRow(
                    arrayOf<Any>(
                        location.divaId,
                        locationAsString
                    )
                )
            }
        }
    }
    adapter?.notifyDataSetChanged()
    locationSelectorController?.setSearching(false)
}
