/*
 * Appends one MatrixCursor row per location, holding its list index and its Gson JSON, then tells
 * the adapter, if any, that the data changed.
 */
package app.locationsearch

import android.database.MatrixCursor
import com.google.gson.Gson
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import transit.location.list.LocationAdapter

fun fillCursorCoroutine(
    locations: List<Location>,
    cursor: MatrixCursor,
    converter: Gson,
    adapter: LocationAdapter?
) {
    val size = locations.size
    for (i in 0..<size) {
        cursor.addRow(
            arrayOf<Any>(
                i,
                converter.toJson(locations[i])
            )
        )
    }
    adapter?.notifyDataSetChanged()
}
