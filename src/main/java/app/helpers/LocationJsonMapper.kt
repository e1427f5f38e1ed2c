/*
 * Converts Location to and from a JSONObject with the keys id, name, type, place, housenumber,
 * latitude and longitude. Both directions return null on null input or on JSONException, logging
 * the failure.
 */
package app.helpers

import timber.log.Timber
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import org.json.JSONException
import org.json.JSONObject

object LocationJsonMapper {
    fun fromJson(jsonObject: JSONObject?): Location? {
        if (jsonObject == null) {
            return null
        }
        try {
            val location = Location()
            // id and type are required: getString throws JSONException when either is missing, so
            // the method returns null; the other fields fall back to opt defaults.
            location.id = jsonObject.getString("id")
            location.name = jsonObject.optString("name")
            // An unknown type name makes valueOf throw IllegalArgumentException, which this catch
            // does not handle, so it reaches the caller.
            location.locationType = Location.LocationType.valueOf(jsonObject.getString("type"))
            location.place = jsonObject.optString("place")
            location.houseNumber = jsonObject.optString("housenumber")
            // optDouble yields NaN for a missing or non-numeric value.
            location.latitude = jsonObject.optDouble("latitude")
            location.longitude = jsonObject.optDouble("longitude")
            return location

        } catch (e: JSONException) {
            Timber.e("Failed to parse JsonObject to Location")
            return null
        }
    }

    fun toJson(location: Location?): JSONObject? {
        if (location == null) {
            return null
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("id", location.id)
            jsonObject.put("name", location.name)
            if (location.locationType == null) {
                // A null type is stored as the name "ANY", which fromJson later passes to valueOf.
                jsonObject.put("type", "ANY")
            } else {
                jsonObject.put("type", location.locationType!!.name)
            }
            jsonObject.put("place", location.place)
            jsonObject.put("housenumber", location.houseNumber)
            // put rejects NaN and infinite doubles with JSONException, so a Location read back
            // with a missing latitude (NaN) serialises to null here.
            jsonObject.put("latitude", location.latitude)
            jsonObject.put("longitude", location.longitude)
            return jsonObject

        } catch (e: JSONException) {
            Timber.e("Failed to parse JsonObject to Location")
            return null
        }
    }
}
