/*
 * Holds a new postal address and encodes it as a JSONObject whose six keys are German field names,
 * each filled from the matching English-named property.
 */
package de.elnovel.mlogin.dto.request

import de.elnovel.mlogin.dto.JSONEncodable
import org.json.JSONException
import org.json.JSONObject

data class ChangeAddressRequest(val street: String, val houseNr: String, val addressSupplement: String,
                                val zip: String, val city: String, val country: String): JSONEncodable {

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()
        // Every value is put as given, so empty strings are sent rather than left out.
        json.put("strasse", street)
        json.put("hausnummer", houseNr)
        json.put("adresszusatz", addressSupplement)
        json.put("postleitzahl", zip)
        json.put("ort", city)
        json.put("land", country)

        return json
    }
}
