/*
 * Encodes a contact entry, a kind paired with its value, as a two-key JSONObject.
 */
package de.elnovel.mlogin.dto.request

import de.elnovel.mlogin.dto.JSONEncodable
import org.json.JSONException
import org.json.JSONObject

data class ChangeContactRequest(val kind: String, val contact: String) : JSONEncodable {
    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()
        // Keys match the property names unchanged.
        json.put("kind", kind)
        json.put("contact", contact)

        return json
    }
}
