/*
 * Keeps a set of string IDs and a separate hash string in shared preferences. The set is stored as
 * a JSON array and the hash as plain text, each under its own key. Every read parses the stored
 * value again, and every write saves it straight away.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.common.Json
import com.google.gson.reflect.TypeToken

class DefasIdsRepository(private val sharedPrefs: MobitickSharedPrefs) {

    private val jsonSerializer = Json()

    /**
     * The default "[]" means an unset key reads as an empty set.
     */
    var defaIds
        get() = jsonSerializer.fromJson(
            sharedPrefs.getString(SHARED_PREF_DEFASIDS, "[]"),
            object : TypeToken<HashSet<String>>() {}
        )
        set(value) = sharedPrefs.edit {
            putString(
                SHARED_PREF_DEFASIDS, jsonSerializer.toJson(value)
            )
        }

    var hash: String
        get() = sharedPrefs.getString(SHARED_PREF_DEFASIDS_HASH, "")
        set(value) = sharedPrefs.edit { putString(SHARED_PREF_DEFASIDS_HASH, value) }

    /**
     * This makes two separate writes, so the hash is reset before the ID set.
     */
    fun clear() {
        hash = ""
        defaIds = HashSet<String>()
    }
}

private const val SHARED_PREF_DEFASIDS = "VALVINOR_DEFASIDS"

private const val SHARED_PREF_DEFASIDS_HASH = "VALVINOR_DEFASIDS_HASH"
