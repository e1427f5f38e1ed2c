package app.history

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import java.io.IOException
import java.io.InputStreamReader

object StationDataLoader {

    /**
     * Builds one Location per element of the top-level array in the asset. Any IOException is
     * rethrown as RuntimeException, so callers never receive a partial list.
     */
    fun loadLocations(context: Context): List<Location> {
        try {
            val inputStream = context.assets.open("station_data_list.json")
            val jsonReader = ib.a_2(InputStreamReader(inputStream))
            val result = mutableListOf<Location>()

            jsonReader.a()
            while (jsonReader.J()) {
                jsonReader.c()
                // A key missing from the object leaves that field at Location's own default.
                val location = Location()
                while (jsonReader.J()) {
                    // Values under "lines", "hasZoomData", "stopId" and "type" are read but
                    // nothing from them is kept.
                    when (jsonReader.x0()) {
                        "divaId" -> location.divaId = jsonReader.e0()
                        "lines" -> {
                            jsonReader.c()
                            while (jsonReader.J()) {
                                jsonReader.x0()
                                jsonReader.a()
                                jsonReader.u()
                            }
                            jsonReader.w()
                        }
                        "hasZoomData" -> jsonReader.a0()
                        "id" -> location.id = jsonReader.D0()
                        "name" -> location.name = jsonReader.D0()
                        "place" -> location.place = jsonReader.D0()
                        "latitude" -> location.latitude = jsonReader.b0()
                        "longitude" -> location.longitude = jsonReader.b0()
                        "hasLiveData" -> location.liveDataAvailable = jsonReader.a0()
                        "products" -> {
                            jsonReader.a()
                            while (jsonReader.J()) {
                                // Flags are only ever set true here. A later boolean key such as
                                // "ubahn": false in the same object overrides them, so key order
                                // in the file decides. Unrecognised product names are ignored.
                                when (jsonReader.D0()) {
                                    "UBAHN" -> location.ubahn = true
                                    "SBAHN" -> location.sbahn = true
                                    "BUS" -> location.bus = true
                                    "TRAM" -> location.tram = true
                                    "BAHN" -> location.bahn = true
                                    "SCHIFF" -> location.boot = true
                                }
                            }
                            jsonReader.u()
                        }
                        "ubahn" -> location.ubahn = jsonReader.a0()
                        "sbahn" -> location.sbahn = jsonReader.a0()
                        "bus" -> location.bus = jsonReader.a0()
                        "tram" -> location.tram = jsonReader.a0()
                        "bahn" -> location.bahn = jsonReader.a0()
                        "boot" -> location.boot = jsonReader.a0()
                        "link" -> location.link = jsonReader.D0()
                        "aliases" -> location.aliases = jsonReader.D0()
                        "stopId", "type" -> jsonReader.D0()
                    }
                }
                jsonReader.w()
                result.add(location)
            }
            jsonReader.u();
            return result
        } catch (e: IOException) {
            throw RuntimeException("Fehler beim Parsen von serving_lines_muc.json")
        }

    }
}
