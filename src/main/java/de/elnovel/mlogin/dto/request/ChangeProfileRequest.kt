/*
 * Holds a person's name and salutation fields and encodes them as a four-key JSONObject.
 */
package de.elnovel.mlogin.dto.request

import de.elnovel.mlogin.dto.JSONEncodable
import org.json.JSONException
import org.json.JSONObject

data class ChangeProfileRequest(val givenName: String, val familyName: String, val anrede: String, val title: String): JSONEncodable {

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("given_name", givenName)
        json.put("family_name", familyName)
        // "anrede" keeps its property name, while title goes out under the German key "titel".
        json.put("anrede", anrede)
        json.put("titel", title)

        return json
    }
}
