/*
 * Reads the bundled station_data_list.json asset into a list of Location objects with Gson's
 * streaming JsonReader. The file must be one JSON array of station objects: each object's keys are
 * copied onto a fresh Location, the "products" array also switches on transport flags, and the
 * item is appended once its closing brace is read. The stationList property has no backing field,
 * so each access opens the asset and parses it again, and callers that need the list repeatedly
 * should keep the result.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import com.google.gson.stream.JsonReader

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App

import java.io.IOException
import java.io.InputStreamReader

import timber.log.Timber

object StationListReader {
    /**
     * Each read needs App.getContext() to be non-null, because the !! throws NullPointerException
     * otherwise. Only an IOException from opening or reading the asset becomes a RuntimeException;
     * other exceptions from JsonReader pass through unchanged.
     */
    val stationList: List<Location>
        get() {
            val context = App.getContext()
            return try {
                val `is` = context!!.assets.open("station_data_list.json")
                val reader = JsonReader(InputStreamReader(`is`))
                // use closes the JsonReader, and with it the asset stream, both after the list is
                // returned and when parsing throws.
                reader.use {
                val entries = ArrayList<Location>()
                reader.beginArray()
                while (reader.hasNext()) {
                    reader.beginObject()
                    // Fields whose keys are absent from the object keep whatever defaults Location
                    // assigns.
                    val newItem = Location()
                    while (reader.hasNext()) {
                        val name = reader.nextName()
                        if (name == "id") {
                            newItem.id = reader.nextString()
                        } else if (name == "divaId") {
                            newItem.divaId = reader.nextInt()
                        } else if (name == "place") {
                            newItem.place = reader.nextString()
                        } else if (name == "name") {
                            newItem.name = reader.nextString()
                        } else if (name == "longitude") {
                            newItem.longitude = reader.nextDouble()
                        } else if (name == "latitude") {
                            newItem.latitude = reader.nextDouble()
                        } else if (name == "aliases") {
                            newItem.aliases = reader.nextString()
                        } else if (name == "hasLiveData") {
                            newItem.liveDataAvailable = reader.nextBoolean()
                        } else if (name == "hasZoomData") {
                            // value is read but not used
                            reader.nextBoolean()
                        } else if (name == "ubahn") {
                            // These boolean keys and the "products" array set the same flags, and
                            // whichever comes later in the object wins. For example, "products":
                            // ["UBAHN"] followed by "ubahn": false leaves isUbahn false, while the
                            // reverse order leaves it true.
                            newItem.isUbahn = reader.nextBoolean()
                        } else if (name == "sbahn") {
                            newItem.isSbahn = reader.nextBoolean()
                        } else if (name == "tram") {
                            newItem.isTram = reader.nextBoolean()
                        } else if (name == "boot") {
                            newItem.isBoot = reader.nextBoolean()
                        } else if (name == "bus") {
                            newItem.isBus = reader.nextBoolean()
                        } else if (name == "bahn") {
                            newItem.isBahn = reader.nextBoolean()
                        } else if (name == "type") {
                            // value is read but not used
                            reader.nextString()
                        } else if (name == "stopId") {
                            // value is read but not used
                            reader.nextString()
                        } else if (name == "link") {
                            newItem.link = reader.nextString()
                        } else if (name == "lines") {
                            // skip the line lists, only empty arrays are expected
                            reader.beginObject()
                            while (reader.hasNext()) {
                                reader.nextName()
                                reader.beginArray()
                                reader.endArray()
                            }
                            reader.endObject()
                        } else if (name == "products") {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                val nextString = reader.nextString()
                                Timber.d(nextString)
                                // Only the six listed names set a flag, and they can only turn
                                // flags on. "SCHIFF" maps to isBoot, and any other string is
                                // logged and ignored.
                                when (nextString) {
                                    "UBAHN" -> newItem.isUbahn = true
                                    "BUS" -> newItem.isBus = true
                                    "BAHN" -> newItem.isBahn = true
                                    "TRAM" -> newItem.isTram = true
                                    "SBAHN" -> newItem.isSbahn = true
                                    "SCHIFF" -> newItem.isBoot = true
                                }
                            }
                            reader.endArray()
                        }
                    }
                    reader.endObject()
                    // The item is added only after endObject, so an exception in the middle of an
                    // object ends the whole read and no partial list is returned.
                    entries.add(newItem)
                }
                reader.endArray()
                entries
                }
            } catch (e: IOException) {
                throw RuntimeException("Fehler beim Parsen von serving_lines_muc.json")
            }

        }


    val NORMALIZING_FACTOR = 1E6
}
