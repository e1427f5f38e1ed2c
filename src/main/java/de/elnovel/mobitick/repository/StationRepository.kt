package de.elnovel.mobitick.repository

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.http.StationDto
import com.google.gson.reflect.TypeToken

/**
 * All three keys share the single preferences file opened by SharedPrefs, so they must not clash
 * with other keys stored there.
 */
private const val SHARED_PREF_STATIONS_HASH = "VALVINOR_STATIONS_HASH"
private const val SHARED_PREF_STATIONS = "VALVINOR_STATIONS"
private const val SHARED_PREF_STATIONS_HISTORY = "VALVINOR_STATIONS_HISTORY"

open class StationRepository(private val sharedPrefs: SharedPrefs) {
    private val jsonSerializer = Json()

    /**
     * Retrieve station hash.
     * @return Current hash or empty if not defined.
     */
    fun getHash(): String {
        // An empty string stands for "no hash", so after setHash("") this reads the same as a
        // never-set key.
        return sharedPrefs.getString(SHARED_PREF_STATIONS_HASH, "")
    }

    /**
     * Define station hash.
     * @param value Provide an empty string to clear previous hash.
     */
    fun setHash(value: String) {
        // Written with apply, the new value is visible to reads at once and flushed to disk in the
        // background.
        sharedPrefs.apply {
            it.putString(SHARED_PREF_STATIONS_HASH, value)
        }
    }

    /**
     * Retrieve list of stations
     * @return List of stations
     */
    fun getStations(): List<StationDto> {
        // The "[]" default makes an absent key parse as an empty list rather than an empty string.
        return jsonSerializer.fromJson(
            sharedPrefs.getString(SHARED_PREF_STATIONS, "[]"),
            object : TypeToken<List<StationDto>>() {}
        )
    }

    /**
     * Define dynamic list of stations.
     * @param value Provide an empty list to clear previous list.
     */
    fun setStations(value: List<StationDto>) {
        sharedPrefs.apply {
            it.putString(SHARED_PREF_STATIONS, jsonSerializer.toJson(value))
        }
    }


    /**
     * Retrieve list of stations history
     * @return List of stations
     */
    fun getHistory(): List<StationDto> {
        return jsonSerializer.fromJson(
            sharedPrefs.getString(SHARED_PREF_STATIONS_HISTORY, "[]"),
            object : TypeToken<List<StationDto>>() {}
        )
    }

    /**
     * Define dynamic list of stations history.
     * @param value Provide an empty list to clear previous list.
     */
    fun setHistory(value: List<StationDto>) {
        sharedPrefs.apply {
            it.putString(SHARED_PREF_STATIONS_HISTORY, jsonSerializer.toJson(value))
        }
    }

    /**
     * Clear all station data
     */
    fun clear() {
        // Only the hash and the stations are reset here. The history key is left as it is, so
        // getHistory still returns earlier entries after clear.
        setHash("")
        setStations(listOf())
    }
}
