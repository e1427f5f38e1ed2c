/*
 * Wraps the "error" text of an error-body JSON string, read via getStringOrEmpty.
 */
package de.elnovel.mlogin.dto.response

import de.elnovel.mlogin.commons.getStringOrEmpty

import org.json.JSONObject

data class ErrorResponse(
    val error: String
) {
    companion object {
        fun fromJSON(jsonStr: String?): ErrorResponse? {
            if (jsonStr == null) {
                return null
            }
            // A null string returns null early, and text that is not a JSON object throws and is
            // turned into null.
            return try {
                val jsonObj = JSONObject(jsonStr)
                ErrorResponse(jsonObj.getStringOrEmpty("error"))
            } catch (e: Exception) {
                null
            }
        }
    }
}
