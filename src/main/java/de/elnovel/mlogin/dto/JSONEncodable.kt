/*
 * Contract for objects that serialize themselves into an org.json JSONObject.
 */
package de.elnovel.mlogin.dto

import org.json.JSONException
import org.json.JSONObject

interface JSONEncodable {

    @Throws(JSONException::class)
    fun toJSON(): JSONObject

}
