/*
 * Like fillCursorCoroutine, appends one MatrixCursor row per location, but keys each row by the
 * location's divaId rather than its index; the adapter, if any, is notified afterward.
 */
package app.locationsearch

import android.database.MatrixCursor
import com.google.gson.Gson
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import transit.location.list.LocationAdapter

fun fillCursorIteratorCoroutine(
    locations: List<Location>,
    cursor: MatrixCursor,
    converter: Gson,
    adapter: LocationAdapter?
) {
    for (location in locations) {
        cursor.addRow(
            arrayOf<Any>(
                location.divaId,
                converter.toJson(location)
            )
        )
    }
    adapter?.notifyDataSetChanged()
}
