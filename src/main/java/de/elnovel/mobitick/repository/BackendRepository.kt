/*
 * Exposes two backend settings, an integer probability and an on/off flag, as properties that read
 * from and write to SharedPrefs under fixed keys.
 */
package de.elnovel.mobitick.repository

class BackendRepository(private val sharedPrefs: SharedPrefs) {

    var azureProbability: Int
        get() {
            // Passes 0 as the fallback value for the probability key.
            return sharedPrefs.getInt(SHARED_PREF_BACKEND_AZRUE_PROBABILITY, 0)
        }
        set(value) {
            sharedPrefs.apply { it.putInt(SHARED_PREF_BACKEND_AZRUE_PROBABILITY, value) }
        }

    var useAzure: Boolean
        get() {
            return sharedPrefs.getBoolean(SHARED_PREF_BACKEND_AZRUE, false)
        }
        set(value) {
            sharedPrefs.apply { it.putBoolean(SHARED_PREF_BACKEND_AZRUE, value) }
        }
}
