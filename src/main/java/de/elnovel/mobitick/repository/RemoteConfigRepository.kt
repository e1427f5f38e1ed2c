/*
 * Keeps remote config entries as one JSON list in shared preferences and looks them up by key,
 * either once or as a flow that re-parses the list on each emitted string. Saving replaces the
 * whole stored list and reports which keys are new or changed, while the typed getters interpret
 * the stored string value.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.http.RemoteConfigDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val SHARED_PREF_REMOTECONFIG = "VALVINOR_REMOTECONFIG"

class RemoteConfigRepository(
    private val sharedPrefs: SharedPrefs,
    private val json: Json = Json()
) {

    fun get(remoteConfigKeyDto: RemoteConfigKeyDto): RemoteConfigDto? {
        return get().firstOrNull { it.configkey == remoteConfigKeyDto }
    }

    fun getFlow(remoteConfigKeyDto: RemoteConfigKeyDto): Flow<RemoteConfigDto?> {
        return getFlow().map { remoteConfigs ->
            remoteConfigs.firstOrNull { it.configkey == remoteConfigKeyDto }
        }
    }

    private fun get(): List<RemoteConfigDto> {
        val json = sharedPrefs.getString(SHARED_PREF_REMOTECONFIG)
        return if (json == null) {
            emptyList()
        } else {
            return this.json.fromJson<List<RemoteConfigDto>>(json)
        }
    }

    /**
     * A missing preference arrives as the empty default, which maps to an empty list like any
     * blank string.
     */
    private fun getFlow(): Flow<List<RemoteConfigDto>> {
        return sharedPrefs.getStringFlow(SHARED_PREF_REMOTECONFIG, "").map { json ->
            if (json.isBlank()) {
                emptyList()
            } else {
                this.json.fromJson<List<RemoteConfigDto>>(json)
            }
        }
    }

    /**
     * Compares against the stored list by key, so stored A=1,B=2 and new A=1,B=3,C=0 yield [B, C];
     * keys dropped from the new list are not reported.
     */
    private fun hasChanged(newList: List<RemoteConfigDto>): List<RemoteConfigKeyDto> {
        val oldList = get()
        return newList.filter { new ->
                val old = oldList.firstOrNull { it.configkey == new.configkey }
                old == null || old.value != new.value
            }
            .map { it.configkey }
    }

    /**
     * Only the exact string "1" counts as true, so a missing key, "true" or "0" all give false.
     */
    fun getBoolean(remoteConfigKeyDto: RemoteConfigKeyDto): Boolean {
        return get(remoteConfigKeyDto)?.value == "1"
    }

    fun getBooleanFlow(remoteConfigKeyDto: RemoteConfigKeyDto): Flow<Boolean> {
        return getFlow(remoteConfigKeyDto).map { it?.value == "1" }
    }

    /**
     * A missing key returns null, while a non-numeric value such as "abc" is logged and yields 0.
     */
    fun getInt(remoteConfigKeyDto: RemoteConfigKeyDto): Int? {
        return try {
            get(remoteConfigKeyDto)?.value?.toInt()
        } catch (e: Exception) {
            ValviNor.log.e(
                "RemoteConfigUseCase",
                "parse $remoteConfigKeyDto error: ${e.message}",
                e
            )
            0
        }
    }

    /**
     * @return the keys of remote configs that are new or whose value has changed. The value is
     * taken as string and must be manually mapped. See [getBoolean] and [getInt].
     */
    fun save(remoteConfigs: List<RemoteConfigDto>): List<RemoteConfigKeyDto> {
        // The diff must run before the write below, otherwise it would compare the list with
        // itself and report nothing.
        val changed = hasChanged(remoteConfigs)
        val json = this.json.toJson(remoteConfigs)
        sharedPrefs.setString(SHARED_PREF_REMOTECONFIG, json)
        return changed
    }

}
