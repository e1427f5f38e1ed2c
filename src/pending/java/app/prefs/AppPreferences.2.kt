package app.prefs

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tariff.TariffRepository.TariffInformation
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * The rest of AppPreferences: the members whose types do not compile yet
 * (TariffRepository.TariffInformation). Once they do, these members
 * move back into AppPreferences as they stand here, and this file is deleted.
 */

/**
 * Absent or empty JSON gives an empty list. Entries are read in order, and a malformed one
 * stops the loop but keeps those already added. Example: with three tariffs where the second
 * lacks "text", only the first is returned. "link" is optional and becomes null when absent.
 */
fun AppPreferences.getLineTariffInformations(context: Context): List<TariffInformation> {
    val tariffInformations: MutableList<TariffInformation> = ArrayList()
    val lineTariffInformationsJson = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.line_tariff_informations_v2", null)

    try {
        if (lineTariffInformationsJson != null && lineTariffInformationsJson.isNotEmpty()) {
            val lineTariffInformationsObject = JSONObject(lineTariffInformationsJson)
            val lineTariffInformationsArray = lineTariffInformationsObject.getJSONArray("tariffs")

            val tariffsCount = lineTariffInformationsArray.length()
            for (i in 0 until tariffsCount) {
                val tariffJson = lineTariffInformationsArray.getJSONObject(i)
                val transportTypeString = tariffJson.getString("transportType")
                // Names are matched exactly; setLineTariffInformations writes
                // transportType.name to fit this.
                val transportType = TransportType.valueOf(transportTypeString)
                val lineLabeling = tariffJson.getString("lineLabeling")
                val text = tariffJson.getString("text")
                val language = tariffJson.getString("language")
                val link = if (tariffJson.has("link")) tariffJson.getString("link") else null
                tariffInformations.add(TariffInformation(transportType, lineLabeling, language, text, link))
            }
        }
    } catch (e: JSONException) {
        Logger2.logger.exception(e, "Failed to parse line tariff informations json.")
    }

    return tariffInformations
}

/**
 * A null link is left out of the JSON, and the reader turns an absent "link" back into null.
 * If building the JSON fails, the previously stored list is kept.
 */
fun AppPreferences.setLineTariffInformations(context: Context, tariffInformations: List<TariffInformation>) {
    val editor = getPreferences(context).edit()
    var jsonString: String

    try {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for (tariffInformation in tariffInformations) {
            val transportType = tariffInformation.transportType
            val lineLabeling = tariffInformation.lineLabeling
            val lan = tariffInformation.language
            val text = tariffInformation.text
            val link = tariffInformation.link
            val json = JSONObject()
            json.put("transportType", transportType.name)
            json.put("lineLabeling", lineLabeling)
            json.put("text", text)
            json.put("language", lan)
            if (link != null) {
                json.put("link", link)
            }
            jsonArray.put(json)
        }
        jsonObject.put("tariffs", jsonArray)
        jsonString = jsonObject.toString()
    } catch (e: JSONException) {
        Logger2.logger.error("Failed to stringify tariff informations to json.")
        return
    }
    editor.putString("de.elnovel.mvgfahrinfo.muenchen.line_tariff_informations_v2", jsonString)
    editor.apply()
}
