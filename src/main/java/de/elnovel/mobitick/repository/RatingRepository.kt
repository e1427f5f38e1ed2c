/*
 * Keeps a last version number, a Long for its last change and the last rated version in shared
 * preferences; the rated version can also be observed as a flow.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.coroutine.getIntFlow
import kotlinx.coroutines.flow.Flow

private const val SHARED_PREF_LAST_VERSION = "VALVINOR_LAST_VERSION"
private const val SHARED_PREF_LAST_VERSION_CHANGE = "VALVINOR_LAST_VERSION_CHANGE"
private const val SHARED_PREF_RATING_VERSION = "VALVINOR_RATING_VERSION"

class RatingRepository(
    private val sharedPrefs: SharedPrefs
) {
    /**
     * Each property reads straight from sharedPrefs on every access and defaults to zero when
     * nothing is stored.
     */
    var lastVersion: Int
        get() = sharedPrefs.getInt(SHARED_PREF_LAST_VERSION, 0)
        set(value) = sharedPrefs.setInt(SHARED_PREF_LAST_VERSION, value)

    var lastVersionChange: Long
        get() = sharedPrefs.getLong(SHARED_PREF_LAST_VERSION_CHANGE, 0L)
        set(value) = sharedPrefs.setLong(SHARED_PREF_LAST_VERSION_CHANGE, value)

    var lastRatedVersion: Int
        get() = sharedPrefs.getInt(SHARED_PREF_RATING_VERSION, 0)
        set(value) = sharedPrefs.setInt(SHARED_PREF_RATING_VERSION, value)

    /**
     * Observes the same key that lastRatedVersion writes, with the same default of 0.
     */
    val lastRatedVersionFlow: Flow<Int>
        get() = sharedPrefs.getIntFlow(SHARED_PREF_RATING_VERSION, 0)

    /**
     * Writes zero to all three keys, matching each getter's default, so later reads look as if
     * nothing had been stored.
     */
    fun reset() {
        lastVersionChange = 0
        lastVersion = 0
        lastRatedVersion = 0
    }
}
