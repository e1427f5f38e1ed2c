/*
 * Persists one Ad as JSON in shared preferences and answers whether a campaign's name is listed in
 * its campaignsToServe, once or as a flow. setAdInfo writes or removes the stored value;
 * getAdInfo, shouldShow and shouldShowFlow read it back and treat a missing or unparsable entry as
 * absent, so both checks then return false.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.http.AdCampaignDto
import de.elnovel.mobitick.model.Ad
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import timber.log.Timber

private const val SHARED_PREF_ADS = "VALVINOR_ADS"

class AdRepository(
        private val sharedPrefs: SharedPrefs = ValviNor.services.mobitickSharedPrefs
) {

    internal val jsonSerializer = Json()

    fun getAdInfo(): Ad? {
        return sharedPrefs.getString(SHARED_PREF_ADS)?.let {
            try {
                jsonSerializer.fromJson<Ad>(it)
            } catch (e: Throwable) {
                Timber.d(e)
                null
            }
        }
    }

    fun setAdInfo(value: Ad?) {
        sharedPrefs.apply {
            if (value != null) {
                it.putString(SHARED_PREF_ADS, jsonSerializer.toJson(value))
            } else {
                // Null clears the entry rather than storing serialized JSON, so later reads find
                // no value at all.
                it.remove(SHARED_PREF_ADS)
            }
        }
    }

    fun shouldShow(campaign: AdCampaignDto): Boolean {
        return getAdInfo()?.run { campaignsToServe.contains(campaign.name) } ?: false
    }

    fun shouldShowFlow(campaign: AdCampaignDto): Flow<Boolean> {
        return sharedPrefs.getStringFlow(SHARED_PREF_ADS, "")
                .map { json ->
                    if (json.isBlank()) false else {
                        try {
                            jsonSerializer.fromJson<Ad>(json)
                        } catch (e: Throwable) {
                            Timber.d(e)
                            null
                        }?.campaignsToServe?.contains(campaign.name) ?: false
                    }
                }
    }
}
