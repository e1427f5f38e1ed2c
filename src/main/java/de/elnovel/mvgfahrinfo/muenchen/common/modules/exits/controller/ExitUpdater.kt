/*
 * Downloads station exit mappings from the backend, replaces the stored exits with them, and also
 * compares banner hash sets. update sends the last stored list hash and flattens the response into
 * ExitEntity rows. It skips entries that lack a station id, coordinates or a letter, saves the
 * rows through ServiceLocator2, and only then records the new hash. The hash helpers turn two
 * banner lists into sorted string forms, so that comparing them ignores order.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.controller

import android.app.Activity

import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.ExitEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions.SupportedLanguages
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.BannerAsset
import de.elnovel.mvgfahrplan.webservices.dto.Exit
import de.elnovel.mvgfahrplan.webservices.dto.ExitMapping

import timber.log.Timber

class ExitUpdater {

    fun update(useTestValues: Boolean,activity: Activity) {
        val dynamicDataClient = BackendRestClientFactory.create(DynamicDataClient::class.java, de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config.getInstance())
        dynamicDataClient.setUserAgent("MVG Fahrinfo Android 6.1")
        try {

            var oldExithash =  PreferencesRepository.getExitlistHash(activity)

            val exitlist = dynamicDataClient.getExitMappings(oldExithash)

            // An empty mapping list skips saving and keeps the old hash, so the same hash is sent
            // on the next call.
            if (exitlist.exitMappings.isNotEmpty()) {

                val exitMappings = mutableListOf<ExitEntity>()

                for (exitMapping: ExitMapping in exitlist.exitMappings) {
                    if (exitMapping.stationId!=null) {
                        for (exit: Exit in exitMapping.exits) {
                            if (exit.latitude != null && exit.longitude != null && exit.letter != null) {
                                exitMappings.add(ExitEntity(stationId = exitMapping.stationId!!, latitude = exit.latitude!!, longitude =  exit.longitude!!, letter = exit.letter!!))
                            }
                        }
                    }
                }

                ServiceLocator2.getExits().save(exitMappings)

                // The hash is committed after the save, so if saving throws, the old hash is kept
                // and the next update requests the list again.
                PreferencesRepository.commitExitlistHash(activity, exitlist.hash)

            }

        } catch (e: ResponseException) {
            // Only ResponseException is handled here: it is logged, and stored exits and the hash
            // stay untouched.
            Timber.e(e, "Cannot get exit mappings.")
        }

    }
    /**
     * Returns true when both lists hold the same hashes in any order, taking each new banner's
     * hash for the given language.
     */
    fun hashesAreEqual(
        newBanners: List<BannerAsset>,
        oldBanners: List<MediaObjectEntity>,
        language: SupportedLanguages
    ): Boolean {
        return getHashConcatenationFromBannerAssets(
            newBanners,
            language
        ) == getHashConcatenationFromMediaObjects(oldBanners)
    }

    fun getHashConcatenationFromBannerAssets(
        banners: List<BannerAsset>,
        language: SupportedLanguages
    ): String? {
        val hashes: MutableList<String> =
            mutableListOf()
        for (bannerAsset in banners) {
            // Bavarian and English use their own hash fields, and every other language uses
            // md5Hash.
            val hash = when (language) {
                SupportedLanguages.BAVARIAN -> bannerAsset.md5HashBy
                SupportedLanguages.ENGLISH -> bannerAsset.md5HashEn
                else -> bannerAsset.md5Hash
            }
            hashes.add(hash)
        }
        return getHashConcatenation(hashes)
    }

    fun getHashConcatenationFromMediaObjects(banners: List<MediaObjectEntity>): String? {
        val hashes: MutableList<String> =
            mutableListOf()
        for (mediaObjectEntity in banners) {
            hashes.add(mediaObjectEntity.hash)
        }
        return getHashConcatenation(hashes)
    }

    /**
     * Sorts the given list in place and then uses List.toString, so ["b","a"] and ["a","b"] both
     * give "[a, b]". Duplicate hashes are kept and change the result.
     */
    fun getHashConcatenation(hashes: MutableList<String>): String? {
        hashes.sort()
        return hashes.toString()
    }
}
