/*
 * Maps one address JSON object onto AddressResponse, turning German-named keys such as "strasse"
 * and "postleitzahl" into English-named properties. The JSONObject overload reads the fields and
 * lets any exception escape, so callers that parse lists can catch it themselves. The String
 * overload parses the text first and turns any failure into null.
 */
package de.elnovel.mlogin.dto.response

import de.elnovel.mlogin.commons.getBooleanOrNull
import de.elnovel.mlogin.commons.getStringOrEmpty

import org.json.JSONObject

data class AddressResponse(
    val rid: String,
    var street: String,
    val houseNr: String,
    val addressSupplement: String,
    val zip: String,
    val city: String,
    val country: String,
    val checked: Boolean?
) {

    companion object {
        internal fun fromJSON(jsonObj: JSONObject): AddressResponse {
            // Only resource_id is read with org.json's getString, which throws when the key is
            // missing, so an address without it is never built.
            val rid = jsonObj.getString("resource_id")
            val street = jsonObj.getStringOrEmpty("strasse")
            val houseNr = jsonObj.getStringOrEmpty("hausnummer")
            val addressSupplement = jsonObj.getStringOrEmpty("adresszusatz")
            val zip = jsonObj.getStringOrEmpty("postleitzahl")
            val city = jsonObj.getStringOrEmpty("ort")
            val country = jsonObj.getStringOrEmpty("land")
            val checked = jsonObj.getBooleanOrNull("geprueft")


            return AddressResponse(
                rid,
                street,
                houseNr,
                addressSupplement,
                zip,
                city,
                country,
                checked
            )
        }

        internal fun fromJSON(jsonStr: String?): AddressResponse? {
            return try {
                val jsonObj = JSONObject(jsonStr)
                return fromJSON(jsonObj)
            } catch (e: Exception) {
                null
            }
        }
    }
}
