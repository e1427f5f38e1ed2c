/*
 * Keeps four time-correction values in the injected SharedPreferences: the offsets of actual time
 * from elapsed time and from system time, and the last seen elapsed time and boot count. Each
 * setter writes a single key with apply, so reads on the same preferences see the value at once
 * while the disk write happens later. Getters fall back to defaults for keys never written.
 */
package de.rendavia.core.client.time

import android.content.SharedPreferences

import javax.inject.Inject
import javax.inject.Named

/**
 * This class handles the values used to correct the persisted time depending on the progress
 * of the system time.
 */
class OffsetRepository @Inject constructor(@Named("safe_storage") val preferences: SharedPreferences) {

    /**
     * A default of 0 means elapsed time is used without correction.
     */
    val elapsedTimeOffset: Long
        get() = preferences.getLong(ELAPSED_TIME_OFFSET, 0)

    val systemTimeOffset: Long
        get() = preferences.getLong(SYSTEM_TIME_OFFSET, 0)

    fun setElapsedTimeOffset(offset: Long) {
        val editor = preferences.edit()
        editor.putLong(ELAPSED_TIME_OFFSET, offset)
        editor.apply()
    }

    fun setSystemTimeOffset(offset: Long) {
        val editor = preferences.edit()
        editor.putLong(SYSTEM_TIME_OFFSET, offset)
        editor.apply()
    }

    fun setLastSeenElapsed(time: Long) {
        val editor = preferences.edit()
        editor.putLong(LAST_SEEN_ELAPSED, time)
        editor.apply()
    }

    fun setLastSeenBootCount(count: Int) {
        val editor = preferences.edit()
        editor.putInt(LAST_SEEN_BOOT_COUNT, count)
        editor.apply()
    }

    fun getLastSeenElapsed(): Long {
        // Defaults to Long.MAX_VALUE, so any current elapsed time compares smaller than it until a
        // value is stored.
        return preferences.getLong(LAST_SEEN_ELAPSED, java.lang.Long.MAX_VALUE)
    }

    fun getLastSeenBootCount(): Int {
        return preferences.getInt(LAST_SEEN_BOOT_COUNT, 0)
    }

    companion object {
        private val ELAPSED_TIME_OFFSET = "elapsed_time_offset"
        private val SYSTEM_TIME_OFFSET = "system_time_offset"
        private val LAST_SEEN_ELAPSED = "last_seen_elapsed"
        private val LAST_SEEN_BOOT_COUNT = "last_seen_boot_count"
    }
}
