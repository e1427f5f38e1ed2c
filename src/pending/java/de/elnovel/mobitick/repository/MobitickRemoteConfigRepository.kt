/*
 * Caches remote configuration entries as a JSON list in shared preferences and looks entries up by
 * key from that cache. Every lookup reads and parses the whole stored list again. save compares
 * the incoming list with the stored one before overwriting it, and returns the keys that were
 * added or whose value changed.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.gson.reflect.TypeToken
import de.elnovel.mobitick.http.RemoteConfigDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto

internal class MobitickRemoteConfigRepository(
    private val mobitickSharedPrefs: MobitickSharedPrefs,
    private val json: Json = Json()
) {

    fun getBoolean(remoteConfigKeyDto: RemoteConfigKeyDto): Boolean {
        // Only the exact string "1" counts as true, so a missing key or a value such as "true"
        // gives false.
        return get(remoteConfigKeyDto)?.value == "1"
    }

    private fun get(): List<RemoteConfigDto> {
        val stringValue = mobitickSharedPrefs.getString(SHARED_PREF_REMOTECONFIG)
        // An absent preference gives an empty list, so lookups find nothing instead of failing.
        return if (stringValue != null) json.fromJson(stringValue, object : TypeToken<List<RemoteConfigDto>>() {}.type) else emptyList()
    }

    fun get(remoteConfigKeyDto: RemoteConfigKeyDto): RemoteConfigDto? {
        // If the list holds duplicate keys, the first match wins.
        return get().find { it.configkey == remoteConfigKeyDto }
    }

    fun save(remoteConfigs: List<RemoteConfigDto>): List<RemoteConfigKeyDto> {
        // This must run before the list is overwritten; afterwards the stored and incoming lists
        // would be equal and no key would count as changed.
        val list = hasChanged(remoteConfigs)
        mobitickSharedPrefs.setString(SHARED_PREF_REMOTECONFIG, json.toJson(remoteConfigs))
        return list
    }

    // Keys that are new or whose value differs from the stored config.
    private fun hasChanged(remoteConfigs: List<RemoteConfigDto>): List<RemoteConfigKeyDto> {
        val list = get()
        val changedValues = remoteConfigs.filter { remoteConfigDto ->
            list.find { it.configkey == remoteConfigDto.configkey }
                .let {
                    // Example: stored A="1", incoming A="0" and B="1" gives [A, B]; keys missing
                    // from the incoming list are not reported.
                    it == null || it.value != remoteConfigDto.value
                }
        }

        return changedValues.map { it.configkey }
    }
}

private const val SHARED_PREF_REMOTECONFIG = "VALVINOR_REMOTECONFIG"
