/*
 * Reads and writes app settings in the private "MVG_FAHRINFO" preferences, holding display modes
 * as enum names and ints as plain values.
 */
package prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode

class SettingsStore(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("MVG_FAHRINFO", Context.MODE_PRIVATE)

    fun getDisplayMode(key: String, defaultValue: DisplayMode): DisplayMode {
        // The default's name is passed as the fallback, so a missing key still parses.
        val stringValue = preferences.getString(key, defaultValue.toString())

        // A stored string that is not a DisplayMode name yields defaultValue.
        return try {
            DisplayMode.valueOf(stringValue!!)
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getInt(key: String, defaultValue: Int): Int =
        preferences.getInt(key, defaultValue)

    @SuppressLint("ApplySharedPref")
    fun putDisplayMode(key: String, value: DisplayMode) {
        // commit writes synchronously, so the value is on disk when this returns.
        preferences
            .edit()
            .putString(key, value.toString())
            .commit()
    }

    @SuppressLint("ApplySharedPref")
    fun putInt2(key: String, value: Int) {
        preferences
            .edit()
            .putInt(key, value)
            .commit()
    }
}
