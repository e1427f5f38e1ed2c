/*
 * Parses a profile JSON string into a ProfileResponse, or returns null when the input is null or
 * parsing fails.
 */
package de.elnovel.mlogin.dto.response

import de.elnovel.mlogin.commons.getStringOrEmpty
import org.json.JSONObject

data class ProfileResponse(
    val rid: String,
    val givenName : String,
    val familyName: String,
    val name: String,

    val anrede : String,
    val title : String
) {
    companion object {
        fun fromJSON(jsonStr: String?): ProfileResponse? {
            if( jsonStr == null ) {
                return null
            }
            var profile : ProfileResponse? = null
            try {
                val jsonObj = JSONObject( jsonStr)
                // getString throws when resource_id is absent. The catch below turns that, or
                // malformed JSON, into a null result.
                val rid = jsonObj.getString( "resource_id")
                val givenName = jsonObj.getStringOrEmpty("given_name")
                val familyName = jsonObj.getStringOrEmpty( "family_name")
                val name = jsonObj.getStringOrEmpty( "name")

                val anrede = jsonObj.getStringOrEmpty( "anrede")
                // The JSON key read here is titel, not title.
                val title = jsonObj.getStringOrEmpty( "titel")

                profile = ProfileResponse( rid, givenName, familyName, name, anrede, title)
            } catch ( e: Exception) {

            }
            return profile
        }
    }
}
