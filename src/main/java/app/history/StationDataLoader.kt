/*
 * Reads the bundled station list from an asset as a stream with Gson's JsonReader and builds one
 * Location per top-level array element. Each object's known fields are copied onto the Location,
 * while lines, hasZoomData, stopId and type are read and discarded. Transport modes can come
 * either from a products string array or from separate boolean fields. IOExceptions, including
 * malformed JSON, are rethrown as RuntimeException, and the reader is closed in finally when it
 * was created.
 */
package app.history

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.InputStreamReader

object StationDataLoader {

    fun loadLocations(context: Context): List<Location> {
        var jsonReader: JsonReader? = null
        try {
            // Opened from the app's assets; a missing file throws an IOException, which surfaces
            // below as a RuntimeException.
            val inputStream = context.assets.open("station_data_list.json")
            jsonReader = JsonReader(InputStreamReader(inputStream))
            val result = mutableListOf<Location>()

            jsonReader.beginArray()
            while (jsonReader.hasNext()) {
                jsonReader.beginObject()
                val location = Location()
                while (jsonReader.hasNext()) {
                    when (jsonReader.nextName()) {
                        "divaId" -> location.divaId = jsonReader.nextInt()
                        "lines" -> {
                            // lines is expected to be an object whose every value is an array;
                            // both the names and the array contents are skipped.
                            jsonReader.beginObject()
                            while (jsonReader.hasNext()) {
                                jsonReader.nextName()
                                jsonReader.beginArray()
                                while (jsonReader.hasNext()) jsonReader.skipValue()
                                jsonReader.endArray()
                            }
                            jsonReader.endObject()
                        }
                        "hasZoomData" -> jsonReader.nextBoolean()
                        "id" -> location.id = jsonReader.nextString()
                        "name" -> location.name = jsonReader.nextString()
                        "place" -> location.place = jsonReader.nextString()
                        "latitude" -> location.latitude = jsonReader.nextDouble()
                        "longitude" -> location.longitude = jsonReader.nextDouble()
                        "hasLiveData" -> location.isLiveDataAvailable = jsonReader.nextBoolean()
                        "products" -> {
                            jsonReader.beginArray()
                            while (jsonReader.hasNext()) {
                                // Product strings only ever set a flag to true, and unknown
                                // strings are consumed and ignored; if the same object also has
                                // boolean fields such as ubahn, whichever appears later decides.
                                when (jsonReader.nextString()) {
                                    "UBAHN" -> location.isUbahn = true
                                    "SBAHN" -> location.isSbahn = true
                                    "BUS" -> location.isBus = true
                                    "TRAM" -> location.isTram = true
                                    "BAHN" -> location.isBahn = true
                                    "SCHIFF" -> location.isBoot = true
                                }
                            }
                            jsonReader.endArray()
                        }
                        "ubahn" -> location.isUbahn = jsonReader.nextBoolean()
                        "sbahn" -> location.isSbahn = jsonReader.nextBoolean()
                        "bus" -> location.isBus = jsonReader.nextBoolean()
                        "tram" -> location.isTram = jsonReader.nextBoolean()
                        "bahn" -> location.isBahn = jsonReader.nextBoolean()
                        "boot" -> location.isBoot = jsonReader.nextBoolean()
                        "link" -> location.link = jsonReader.nextString()
                        "aliases" -> location.aliases = jsonReader.nextString()
                        "stopId", "type" -> jsonReader.nextString()
                    }
                }
                jsonReader.endObject()
                // A Location is added even if none of the known fields were present.
                result.add(location)
            }
            jsonReader.endArray();
            return result
        } catch (e: IOException) {
            // Type mismatches from nextInt, nextDouble and the like throw IllegalStateException,
            // which is not caught here and passes up unchanged.
            throw RuntimeException("Fehler beim Parsen von serving_lines_muc.json")
        } finally {
            // Closing the JsonReader also closes the InputStreamReader and the asset stream under
            // it; if open failed, jsonReader is still null and nothing is closed.
            jsonReader?.close()
        }

    }
}
