/*
 * Builds a ContactResponse from a contact JSON object. The String overload parses the text first
 * and returns null on any failure, including a null string.
 */
package de.elnovel.mlogin.dto.response

import org.json.JSONObject

data class ContactResponse(
    val rid: String,
    val description: String,
    val contact: String,
    val kind: String,
) {
    companion object {
        internal fun fromJSON(jsonObject: JSONObject): ContactResponse {

            // All four keys are read with getString, so a contact that lacks any of them throws
            // from the JSONObject overload.
            val rid = jsonObject.getString("resource_id")
            val description = jsonObject.getString("description")
            val contact = jsonObject.getString("contact")
            val kind = jsonObject.getString("kind")

            return ContactResponse(
                rid, description, contact, kind
            )
        }

        fun fromJSON(jsonStr: String?): ContactResponse? {
            return try {
                fromJSON(JSONObject(jsonStr))
            } catch (e: Exception) {
                null
            }
        }
    }
}
