package app.prefs

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.ScreenInfo
import logging.Logger2
import navigation.Screen
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
 * The rest of AppPreferences: the members whose types do not compile yet (navigation.Screen and
 * ScreenInfo). Once they do, these members
 * move back into AppPreferences as they stand here, and this file is deleted.
 */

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
