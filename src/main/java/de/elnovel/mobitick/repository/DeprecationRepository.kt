/*
 * Stores one day count in shared preferences, readable once through the property or continuously
 * through a flow; both give -1 when nothing has been stored.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.coroutine.getLongFlow
import kotlinx.coroutines.flow.Flow

private const val SHARED_PREF_FORCE_UPDATE_IN_DAYS = "VALVINOR_FORCE_UPDATE_IN_DAYS"

class DeprecationRepository(private val sharedPrefs: SharedPrefs) {

    var forceUpdateInDays: Long
        get() = sharedPrefs.getLong(SHARED_PREF_FORCE_UPDATE_IN_DAYS, -1L)
        set(value) {
            sharedPrefs.apply { it.putLong(SHARED_PREF_FORCE_UPDATE_IN_DAYS, value) }
        }

    val forceUpdateInDaysFlow: Flow<Long>
        get() = sharedPrefs.getLongFlow(SHARED_PREF_FORCE_UPDATE_IN_DAYS, -1L)
}
