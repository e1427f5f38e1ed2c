package de.elnovel.mobitick.repository

import android.content.Context
import android.content.SharedPreferences
import de.elnovel.mobitick.common.Json
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

private const val SHARED_PREF_NAME = "VALVINOR"

class SharedPrefs(context: Context) {
    /**
     * The file is opened in private mode, so only this app can access it.
     */
    internal val sharedPrefs: SharedPreferences = context.getSharedPreferences(
        SHARED_PREF_NAME, Context.MODE_PRIVATE
    )
    @JvmField
    internal val jsonSerializer = Json()

    /**
     * @param key The key whose assigned value is to be retrieved
     * @return The assigned value or null
     */
    fun getString(key: String): String? {
        return sharedPrefs.getString(key, null)
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or this value that will be returned if assigned value is null
     * @return The assigned value or defaultValue
     */
    fun getString(key: String, defaultValue: String): String {
        // The non-null assertion holds because a missing key yields the non-null default. A key
        // stored under another type makes getString throw instead.
        return sharedPrefs.getString(key, defaultValue)!!
    }

    /**
     * Batched apply shared preferences changes.
     * @param block Receives the preference editor, configure the values you want to write.
     */
    fun apply(block: (SharedPreferences.Editor) -> Unit) {
        // All edits made in block share one editor and land together. apply updates memory at
        // once, writes to disk in the background and reports no success result.
        sharedPrefs.edit().apply(block).apply()
    }

    /**
     * Removes the preference of the given key.
     * @param key The key whose preference is to be removed
     */
    fun clear(key: String) {
        // Removing a key that is not present leaves the preferences unchanged.
        sharedPrefs.edit().remove(key).apply()
    }

    /**
     * Batched commit shared preferences changes synced to disk.
     * @param block Receives the preference editor, configure the values you want to write.
     */
    suspend fun commit(block: (SharedPreferences.Editor) -> Unit): Boolean {
        // commit writes to disk synchronously, so it runs on the IO dispatcher. The result is true
        // only if the write succeeded.
        return withContext(Dispatchers.IO) {
            sharedPrefs.edit().apply(block).commit()
        }
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or false
     * @return The assigned value or false value
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPrefs.getBoolean(key, defaultValue)
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or 0 value
     * @return The assigned value or 0 value
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sharedPrefs.getInt(key, defaultValue)
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or empty value
     * @return The casted class of this JSON type
     */
    internal inline fun <reified T> getJson(key: String, defaultValue: String = ""): T? {
        // The reified T keeps the full generic type, such as List<StationDto>, in the anonymous
        // TypeToken. Without it the element type would be erased. Parse errors reach the caller;
        // use getJsonFailsafe for null instead.
        return jsonSerializer.fromJson(getString(key, defaultValue), object : TypeToken<T>() {})
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or empty value
     * @return The casted class of this JSON type or null if failed
     */
    internal inline fun <reified T> getJsonFailsafe(key: String, defaultValue: String = ""): T? {
        // Any Throwable from reading or parsing, such as malformed stored JSON, is logged at debug
        // level and turned into null.
        return try {
            jsonSerializer.fromJson(getString(key, defaultValue), object : TypeToken<T>() {})
        } catch (t: Throwable) {
            Timber.d(t)
            null
        }
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @param defaultValue The assigned value or 0L value
     * @return The assigned value or 0L value
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sharedPrefs.getLong(key, defaultValue)
    }

    /**
     * @param key The key whose assigned value is to be retrieved
     * @return The assigned value or null
     */
    fun getStringSet(key: String): Set<String>? {
        return sharedPrefs.getStringSet(key, null)
    }

    /**
     * Set preference value.
     * @param key The key whose preference value changed
     * @param value The new value
     */
    fun setBoolean(key: String, value: Boolean) {
        sharedPrefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Set preference value.
     * @param key The key whose preference value changed
     * @param value The new value
     */
    fun setInt(key: String, value: Int) {
        sharedPrefs.edit().putInt(key, value).apply()
    }

    /**
     * Set preference value.
     * @param key The key whose preference value changed
     * @param value The new value
     */
    fun setLong(key: String, value: Long) {
        sharedPrefs.edit().putLong(key, value).apply()
    }

    /**
     * Set preference value.
     * @param key The key whose preference value changed
     * @param value The new value
     */
    fun setString(key: String, value: String) {
        sharedPrefs.edit().putString(key, value).apply()
    }

    /**
     * Set preference value.
     * @param key The key whose preference value changed
     * @param list The new value
     */
    fun setStringSet(key: String, list: Set<String>) {
        sharedPrefs.edit().putStringSet(key, list).apply()
    }
}
