/*
 * Reads a birthdate and its resource id from a JSON string and hands the raw birthdate text to
 * DateUtil.parseYearMonthDay.
 */
package de.elnovel.mlogin.dto.response

import de.elnovel.mlogin.commons.DateUtil
import de.elnovel.mlogin.commons.getStringOrEmpty

import java.util.Date

import org.json.JSONObject

data class BirthdateResponse(val rid: String?, val date: Date?) {
    companion object {
        fun fromJSON(jsonStr: String?): BirthdateResponse? {
            if (jsonStr == null) {
                return null
            }
            try {
                val jsonObj = JSONObject(jsonStr)
                // The "birthdate" key is required: getString throws when it is missing and the
                // catch returns null. Any exception from the date parsing ends the same way.
                val birthdate = jsonObj.getString("birthdate")
                val rid = jsonObj.getStringOrEmpty("resource_id")
                val date = DateUtil.parseYearMonthDay(birthdate)

                return BirthdateResponse(rid, date)
            } catch (e: Exception) {
                return null
            }
        }

    }
}
