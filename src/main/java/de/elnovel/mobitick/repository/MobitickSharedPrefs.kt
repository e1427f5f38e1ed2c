/*
 * Wraps one private SharedPreferences file with typed getters and setters, and every write in it
 * goes through commit, which writes synchronously. Callers either use the single-value setters or
 * pass a block to edit to put several values under one commit.
 */
package de.elnovel.mobitick.repository

import android.content.Context
import android.content.SharedPreferences

private const val SHARED_PREF_NAME = "VALVINOR"

class MobitickSharedPrefs(context: Context) {

    private val sharedPrefs =
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Runs the block on one editor and commits once, so all puts made in the block are stored
     * together; commit blocks the calling thread until the write finishes.
     */
    fun edit(block: SharedPreferences.Editor.() -> Unit) {
        val editor = sharedPrefs.edit()
        block(editor)
        editor.commit()
    }

    fun getString(key: String): String? = sharedPrefs.getString(key, null)

    /**
     * Because a non-null default is passed, the result is either the stored value or that default.
     */
    fun getString(key: String, defaultValue: String): String = sharedPrefs.getString(key, defaultValue)!!

    fun getInt(key: String, defaultValue: Int = 0): Int = sharedPrefs.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0): Long = sharedPrefs.getLong(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        sharedPrefs.getBoolean(key, defaultValue)

    fun getStringSet(key: String): MutableSet<String>? = sharedPrefs.getStringSet(key, null)

    /**
     * Each setter opens its own editor and returns commit's Boolean success flag.
     */
    fun setString(key: String, value: String) = sharedPrefs.edit().putString(key, value).commit()

    fun setInt(key: String, value: Int) = sharedPrefs.edit().putInt(key, value).commit()

    fun setLong(key: String, value: Long) =
        sharedPrefs.edit()
            .putLong(key, value).commit()

    fun setBoolean(key: String, value: Boolean) =
        sharedPrefs.edit()
            .putBoolean(key, value).commit()

    fun setStringSet(key: String, list: MutableSet<String>) =
        sharedPrefs.edit()
            .putStringSet(key, list).commit()
}
