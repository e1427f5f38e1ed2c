/*
 * Keeps the locally stored banners in step with the backend for the user's language. It picks a
 * language code, fetches the banner list, and compares the sorted hashes with those already
 * stored. Only if they differ does it fetch again with the last flag set to true, reduce each
 * banner's link and content to the chosen language, and replace the whole store. A
 * ResponseException is logged and leaves the stored banners as they were.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.controller

import android.app.Activity

import app.history.ServiceLocator2
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions.SupportedLanguages
import de.elnovel.mvgfahrplan.webservices.client.BannerClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.BannerAsset

import java.util.Locale

import timber.log.Timber

class BannerUpdater {

    /**
     * Marks the Android entry inside a '|'-separated link, e.g. "android=" in "ios=a|android= b".
     */
    val ANDROID_LINK_PREFIX = "android="
    val BANNER_FOLDER = "banners"

    /**
     * The backend is queried with !useTestValues, so enabling test values sends false.
     */
    fun updateBanners(useTestValues: Boolean, activity: Activity) {
        val bannerClient = BackendRestClientFactory.create(BannerClient::class.java, Config.getInstance())
        bannerClient.setUserAgent("MVG Fahrinfo Android 6.1")

        try {
            var currentLanguage = AppPreferences.getLanguageOptions(activity).returnCurrentLanguage()
            // Every language other than Bavarian and English maps to "de", but only German
            // triggers the fallback below.
            var latestBackendApiVersion = when (currentLanguage) {
                SupportedLanguages.BAVARIAN -> "by"
                SupportedLanguages.ENGLISH -> "en"
                else -> "de"
            }

            // Fall back to English when German is selected but the device locale is not German
            if (latestBackendApiVersion == "de" && Locale.getDefault().language != "de" && currentLanguage == SupportedLanguages.GERMAN) {
                // Both values change together, so the request, the hash comparison and the stored
                // content all use English. For example, German selected on a device with locale
                // "fr" fetches "en".
                currentLanguage = SupportedLanguages.ENGLISH
                latestBackendApiVersion = "en"
            }

            // This first request only feeds the hash comparison, which decides whether a second
            // request is needed.
            var availableBanners = bannerClient.banners(latestBackendApiVersion, !useTestValues, false)
            var existingBanners = ServiceLocator2.getBanners().get()
            // When both sides are empty, the hashes are equal ("[]" == "[]"), so nothing is
            // fetched or replaced.
            if (!hashesAreEqual(availableBanners, existingBanners, currentLanguage)) {
                availableBanners = bannerClient.banners(latestBackendApiVersion, !useTestValues, true)
                val newBanners = availableBanners
                        .map {
                            // A null URL becomes an empty link.
                            var link : String = it.bannerUrl?: ""
                            // The link is reduced only if it contains '|'. If no part starts with
                            // the prefix, it stays the whole string. If several parts do, the last
                            // one wins; for example, "ios=x|android= y" becomes "y".
                            if (link.contains('|')) {
                                val linkParts = link.split('|')
                                for (linkPart in linkParts) {
                                    if (linkPart.startsWith(ANDROID_LINK_PREFIX)) {
                                        var x = linkPart.replace(ANDROID_LINK_PREFIX, "")
                                        link = x.trim()
                                    }
                                }
                            }
                            // The hash stored here comes from the same language choice as in
                            // getHashConcatenationFromBannerAssets, so the next update compares
                            // like with like.
                            MediaObjectEntity(
                                    null,
                                    when (currentLanguage) {
                                        SupportedLanguages.BAVARIAN -> it.md5HashBy
                                        SupportedLanguages.ENGLISH -> it.md5HashEn
                                        else -> it.md5Hash
                                    },
                                    BANNER_FOLDER,
                                    link,
                                    it.priority,
                                    when (currentLanguage) {
                                        SupportedLanguages.BAVARIAN -> it.contentBy
                                        SupportedLanguages.ENGLISH -> it.contentEn
                                        else -> it.content
                                    }
                            )
                        }
                // Replaces the whole set rather than merging, so banners the backend no longer
                // lists are dropped.
                ServiceLocator2.getBanners().replaceAll(newBanners)
            }
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot get available banners.")
        }
    }

    /**
     * Ignores order but not count. For example, hashes [a, b] and [b, a] match, while [a] and [a,
     * a] do not.
     */
    fun hashesAreEqual(newBanners: List<BannerAsset>, oldBanners: List<MediaObjectEntity>, language: SupportedLanguages): Boolean {
        val newBannerHash = getHashConcatenationFromBannerAssets(newBanners, language)
        val oldBannerHash = getHashConcatenationFromMediaObjects(oldBanners)

        return newBannerHash == oldBannerHash
    }

    fun getHashConcatenationFromBannerAssets(banners: List<BannerAsset>, language: SupportedLanguages): String {
        val hashList = banners
                .map {
                    when (language) {
                        SupportedLanguages.BAVARIAN -> it.md5HashBy
                        SupportedLanguages.ENGLISH -> it.md5HashEn
                        else -> it.md5Hash
                    }
                }

        // The list is copied because getHashConcatenation sorts in place.
        return getHashConcatenation(hashList.toMutableList())
    }

    fun getHashConcatenationFromMediaObjects(banners: List<MediaObjectEntity>): String {
        val hashList = banners
                .map { it.hash }
        return getHashConcatenation(hashList.toMutableList())
    }

    /**
     * Sorts the given list in place, then uses its bracketed toString form. For example, [c, a]
     * becomes "[a, c]".
     */
    fun getHashConcatenation(hashes: MutableList<String>): String {
        hashes.sort()
        return hashes.toString()
    }
}
