/*
 * Wraps the app's private SharedPreferences file, reading and writing int and long values by key.
 * Writes use commit, which blocks until the value is stored and returns whether that succeeded.
 */
package app.rating

import android.content.Context
import android.content.SharedPreferences

class AppRatingPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "MVG_FAHRINFO",
        Context.MODE_PRIVATE
    )

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun putInt(key: String, value: Int): Boolean {
        return prefs.edit().putInt(key, value).commit()
    }

    fun putLong(key: String, value: Long): Boolean {
        return prefs.edit().putLong(key, value).commit()
    }
}
