/*
 * Converts Location objects to and from org.json JSONObjects under one fixed set of keys, so that
 * JSON written by locationToJson can be read back by jsonToLocation. Both methods return null for
 * null input, and return null after logging a warning through Timber when a JSONException is
 * raised.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object JsonObjects {
    private val TAG: String = JsonObjects::class.java.name
    /**
     * These key names are shared by both directions, so renaming one stops previously stored JSON
     * from being read back.
     */
    private val LOCATION_ID: String = "id"
    private val LOCATION_NAME: String = "name"
    private val LOCATION_TYPE: String = "type"
    private val LOCATION_PLACE: String = "place"
    private val LOCATION_HOUSENUMBER: String = "housenumber"
    private val LOCATION_LATITUDE: String = "latitude"
    private val LOCATION_LONGITUDE: String = "longitude"
    fun locationToJson(location: Location?): JSONObject? {
        return if (location == null) {
            null
        } else try {
            val json: JSONObject = JSONObject()
            json.put(LOCATION_ID, location.id)
            json.put(LOCATION_NAME, location.name)
            // A null type is stored as ANY, so jsonToLocation always finds a type name to look up.
            if (location.locationType == null) json.put(
                LOCATION_TYPE,
                Location.LocationType.ANY.name
            ) else json.put(LOCATION_TYPE, location.locationType!!.name)
            json.put(LOCATION_PLACE, location.place)
            json.put(LOCATION_HOUSENUMBER, location.houseNumber)
            // JSONObject.put rejects NaN or infinite doubles with a JSONException, which is
            // handled by the catch below.
            json.put(LOCATION_LATITUDE, location.latitude)
            json.put(LOCATION_LONGITUDE, location.longitude)
            json
        } catch (e: JSONException) {
            Timber.w("Failed to parse JsonObject to Location")
            null
        }
    }

    fun jsonToLocation(jsonObject: JSONObject?): Location? {
        return if (jsonObject == null) {
            null
        } else try {
            val location: Location = Location()
            // Only id and type are read with get calls, which throw when the key is absent. The
            // other fields fall back to defaults: optString gives an empty string and optDouble
            // gives NaN. For example, a null name is left out on write and comes back as an empty
            // string.
            location.id = jsonObject.getString(LOCATION_ID)
            location.name = jsonObject.optString(LOCATION_NAME)
            location.locationType =
                Location.LocationType.valueOf(
                    jsonObject.getString(
                        LOCATION_TYPE
                    )
                )
            location.place = jsonObject.optString(LOCATION_PLACE)
            location.houseNumber = jsonObject.optString(LOCATION_HOUSENUMBER)
            location.latitude = jsonObject.optDouble(LOCATION_LATITUDE)
            location.longitude = jsonObject.optDouble(LOCATION_LONGITUDE)
            location
        } catch (e: JSONException) {
            Timber.w("Failed to parse JsonObject to Location")
            null
        }
    }
}
