/*
 * Keeps the list of Favorite objects as one JSON string under a single SharedPrefs key. getAll
 * reads it once, and getAllFlow re-reads it each time that key changes. When the stored text can't
 * be parsed, the error is logged: getAll returns null, while getAllFlow removes the key and emits
 * an empty list. replaceAll overwrites the whole list and clear removes it.
 */
package de.elnovel.mobitick.repository

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.keyChangedFlow
import de.elnovel.mobitick.model.Favorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Key under which the whole favorites list is stored as one JSON array string.
 */
private const val SHARED_PREF_FAVORITES = "VALVINOR_FAVORITES"

class FavoritesRepository(
    private val sharedPrefs: SharedPrefs
) {
    private val jsonSerializer = Json()

    @SuppressLint("ApplySharedPref")
    fun clear() {
        sharedPrefs.apply {
            it.remove(SHARED_PREF_FAVORITES)
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON can't be parsed. Parse
     * errors are caught inside, so the outer onFailure that clears the key only runs for errors
     * raised outside the parse, such as while reading the string.
     */
    fun getAll(): List<Favorite>? {
        return runCatching {
            var favorites: List<Favorite>? =
                sharedPrefs.getString(SHARED_PREF_FAVORITES)?.let<String, List<Favorite>?> {
                    return@let try {
                        jsonSerializer.fromJson<List<Favorite>>(
                            it,
                            object : TypeToken<List<Favorite>>() {}
                        )
                    } catch (e: Throwable) {
                        Timber.d(e)
                        null
                    }
                }

            favorites
        }.onFailure {
            clear()
        }.getOrNull()
    }

    /**
     * Emits a freshly parsed list each time keyChangedFlow signals the favorites key; a missing
     * key reads as "[]" and so yields an empty list.
     */
    fun getAllFlow(): Flow<List<Favorite>> {
        return sharedPrefs.sharedPrefs.keyChangedFlow(SHARED_PREF_FAVORITES)
            .map {
                // Unreadable stored favorites are removed and replaced by an empty list
                sharedPrefs.getString(SHARED_PREF_FAVORITES, "[]").let {
                    return@let try {
                        sharedPrefs.jsonSerializer.fromJson<List<Favorite>>(
                            it,
                            object : TypeToken<List<Favorite>>() {}
                        )
                    } catch (e: Throwable) {
                        Timber.d(e)
                        null
                    }
                } ?: run {
                    clear()
                    emptyList<Favorite>()
                }
            }.catch {
                clear()
            }
    }

    @SuppressLint("ApplySharedPref")
    fun replaceAll(favorites: List<Favorite>) {
        sharedPrefs.apply {
            // Writes the full list, replacing any earlier one; nothing is merged item by item.
            it.putString(SHARED_PREF_FAVORITES, jsonSerializer.toJson(favorites))
        }
    }

}
