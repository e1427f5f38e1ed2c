package de.rendavia.core.client.time

import android.os.SystemClock

import javax.inject.Inject

/**
 * Simple wrapper to make time testable.
 */
class SystemWrapper @Inject constructor() {
    /**
     * @return System time in milliseconds. Time will change if the time of the device is changed.
     */
    fun systemTime(): Long {
        // Wall clock; it jumps when the device time is changed.
        return System.currentTimeMillis()
    }

    /**
     * @return elapsed system time in milliseconds since the device booted. Always monotonic on a booted device.
     */
    fun elapsedTime(): Long {
        // Counts deep sleep too and restarts near zero on reboot.
        return SystemClock.elapsedRealtime()
    }
}
