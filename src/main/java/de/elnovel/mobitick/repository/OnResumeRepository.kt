/*
 * Keeps two millisecond timestamps in shared preferences, the last on-resume run and the last
 * abo-initiated jump, and reports whether each has aged past a given timeout. The update methods
 * store the current time through the property setters. The timeout checks compare that stored
 * value with the current time, and a never-written value reads as 0, which counts as timed out.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.ValviNor
import java.util.Date
import kotlin.math.abs

/**
 * Provides access to onResume specific shared preferences.
 */
class OnResumeRepository(private val sharedPrefs: SharedPrefs = ValviNor.services.mobitickSharedPrefs) {

    fun isLastRunTimedout(timeout: Int): Boolean {
        // The abs() means a stored time that lies after the current time also counts as elapsed,
        // for example lastRun 5000, now 1000, timeout 3000 gives 4000 > 3000, true.
        return (lastRun == 0L || abs(Date().time - lastRun) > timeout)
    }

    fun islastAboJumpTimedout(timeout: Int): Boolean {
        return (lastAboJump == 0L || abs(Date().time - lastAboJump) > timeout)
    }

    var lastAboJump: Long
        get() = sharedPrefs.getLong(SHARED_PREF_ON_RESUME_LAST_ABO_INITIATED_MOBITICK_JUMP, 0L)
        set(value) {
            sharedPrefs.apply { it.putLong(SHARED_PREF_ON_RESUME_LAST_ABO_INITIATED_MOBITICK_JUMP, value) }
        }

    var lastRun: Long
        get() = sharedPrefs.getLong(SHARED_PREF_ON_RESUME_LAST_RUN, 0L)
        set(value) {
            sharedPrefs.apply { it.putLong(SHARED_PREF_ON_RESUME_LAST_RUN, value) }
        }

    fun updateLastRun() {
        lastRun = Date().time
    }

    fun updatelastAboJump() {
        lastAboJump = Date().time
    }
}

private const val SHARED_PREF_ON_RESUME_LAST_RUN = "VALVINOR_ON_RESUME_LAST_RUN"
private const val SHARED_PREF_ON_RESUME_LAST_ABO_INITIATED_MOBITICK_JUMP = "VALVINOR_ON_RESUME_LAST_ABO_INITIATED_MOBITICK_JUMP"
