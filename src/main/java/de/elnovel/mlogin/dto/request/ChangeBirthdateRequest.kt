/*
 * Wraps a birth date and encodes it as a JSONObject holding a single "birthdate" string in
 * year-month-day form.
 */
package de.elnovel.mlogin.dto.request

import de.elnovel.mlogin.dto.JSONEncodable
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Locale.US fixes the digits whatever the device locale, e.g. "1990-03-07"; the default time zone
 * decides the day.
 */
private val YEAR_MONTH_DAY_FORMATTER = SimpleDateFormat("yyyy-MM-dd", Locale.US)

data class ChangeBirthdateRequest(val date: Date) : JSONEncodable {

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("birthdate", YEAR_MONTH_DAY_FORMATTER.format(date))

        return json
    }

}
