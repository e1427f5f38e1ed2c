package app.prefs

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.ScreenInfo
import logging.Logger2
import navigation.Screen
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tariff.TariffRepository.TariffInformation
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * The rest of AppPreferences: the members whose types do not compile yet (navigation.Screen and
 * ScreenInfo, LanguageOptions, TariffRepository.TariffInformation). Once they do, these members
 * move back into AppPreferences as they stand here, and this file is deleted.
 */

fun AppPreferences.getLanguageOptions(context: Context): LanguageOptions {
    val languageOptions = LanguageOptions()
    val prefs = getPreferences(context)
    languageOptions.language = prefs.getString("SELECTED_LANGUAGE", null)
    languageOptions.setUseSystemDefault(prefs.getBoolean("USE_SYSTEM_LANGUAGE", true))
    return languageOptions
}

/**
 * Returns null when nothing is stored, the JSON is invalid, "screen" is missing, or the name
 * is not a Screen constant. A missing or unparseable exitDate does not drop the entry.
 */
fun AppPreferences.getLastVisitedScreenInfo(context: Context): ScreenInfo? {
    val lastVisitedScreen: String? = getPreferences(context).getString("de.elnovel.mvgfahrinfo.muenchen.last_visited_screen", null)

    return try {
        if (lastVisitedScreen?.isNotEmpty() == true) {
            val json = JSONObject(lastVisitedScreen)
            val screen = json.getString("screen")
            val worker = try {
                // valueOf matches constant names, so this depends on setLastVisitedScreen
                // writing the screen's name.
                Screen.valueOf(screen)
            } catch (e: IllegalArgumentException) {
                Logger2.logger.warning(e, "Last visited screen is unknown:$screen")
                null
            }

            // The fallback is the current time with its year replaced by the fixed year shown,
            // so the entry reads as old instead of being lost.
            val exitDate = try {
                val exitDateString = json.getString("exitDate")
                DATE_FORMAT.parse(exitDateString)
            } catch (e: ParseException) {
                Logger2.logger.warning(e, "Failed to parse exitDate of screen info.")
                null
            } catch (e: JSONException) {
                Logger2.logger.exception(e, "Failed to parse routing options json.")
                null
            } ?: Calendar.getInstance(Locale.GERMANY).apply { set(Calendar.YEAR, 2000) }.time

            if (worker != null) ScreenInfo(worker, exitDate) else null
        } else {
            null
        }
    } catch (e: JSONException) {
        Logger2.logger.exception(e, "Failed to parse routing options json.")
        null
    }
}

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

fun AppPreferences.setLanguageOptions(context: Context, languageOptions: LanguageOptions) {
    val editor = getPreferences(context).edit()

    // These two keys have no package prefix and must match getLanguageOptions exactly.
    editor.putString("SELECTED_LANGUAGE", languageOptions.returnCurrentLanguage().toString())
    editor.putBoolean("USE_SYSTEM_LANGUAGE", languageOptions.useSystemDefault())

    editor.apply()
}

/**
 * exitDate is the moment of this call. The screen is stored in its string form, which the
 * reader passes to Screen.valueOf. If building the JSON fails, the failure is reported and
 * nothing is written.
 */
fun AppPreferences.setLastVisitedScreen(context: Context, screen: Screen) {
    val editor = getPreferences(context).edit()
    try {
        val json = JSONObject()
        json.put("screen", screen)
        json.put("exitDate", DATE_FORMAT.format(Date()))
        editor.putString("de.elnovel.mvgfahrinfo.muenchen.last_visited_screen", json.toString())
        editor.apply()
    } catch (e: JSONException) {
        Logger2.logger.report(e, "Failed to store last visited screen.")
    }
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
