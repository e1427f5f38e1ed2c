/*
 * Keeps the cached surroundings-plan assets in step with the backend. It reads the locally stored
 * metadata for the plans folder, downloads the remote asset list, and indexes that list by title.
 * Each local asset whose remote hash differs is downloaded again. That download replaces the cache
 * file first and then stores the remote metadata. Remote titles unknown locally are never fetched,
 * and local titles missing remotely are left untouched.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.controller

import android.content.Context

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.MediaAsset
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.SourroundingsPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.utils.MediaAssetConverter
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException

import java.util.HashMap

import timber.log.Timber

class SourroundingsPlansUpdater {

    /**
     * useWorldValues is passed unchanged to both backend calls. If listing fails with
     * ResponseException, the error is logged and nothing local changes.
     */
    fun updateSourroundingsPlansMediaAssets(useWorldValues: Boolean, context: Context) {
        val client = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        client.userAgent = "MVG Fahrinfo Android 6.1"
        val existingAssets = RepositoryProvider.getMediaAssetRepo().getAll(SourroundingsPlan.FOLDER)
        val returnedAssets: List<de.elnovel.mvgfahrplan.webservices.dto.MediaAsset>?
        try {
            returnedAssets = client.findMediaAssets(useWorldValues, SourroundingsPlan.FOLDER, null, false)
        } catch (ex: ResponseException) {
            Timber.e(ex, "Cannot download media asset.")
            return
        }
        // A null or empty remote list is treated like a failure: no asset is compared or updated.
        if (returnedAssets != null && returnedAssets.isNotEmpty()) {
            val assetsRemote: MutableMap<String, MediaAsset> = HashMap()
            for (asset in returnedAssets) {
                // If titles repeat in the response, the later entry replaces the earlier one.
                assetsRemote[asset.title] = MediaAssetConverter.convert(asset)
            }
            // Only locally known assets whose hash changed are downloaded again
            for (assetLocal in existingAssets) {
                if (assetsRemote.containsKey(assetLocal.title)) {
                    // The !! cannot fail here, because containsKey was checked just above and the
                    // map holds only non-null values.
                    if (assetLocal.md5Hash != assetsRemote[assetLocal.title]!!.md5Hash) {
                        // The Boolean result is ignored, so a failed download for one title does
                        // not stop the remaining comparisons.
                        updateAsset(assetLocal.title, useWorldValues, context)
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the download throws ResponseException. It returns true both after a
     * write and when the response is null or has empty content, in which case nothing is written.
     */
    private fun updateAsset(title: String, useWorldValues: Boolean, context: Context): Boolean {
        val client = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        client.userAgent = "MVG Fahrinfo Android 6.1"
        var returnedAsset: de.elnovel.mvgfahrplan.webservices.dto.MediaAsset?
        try {
            returnedAsset = client.getMediaAsset(useWorldValues, SourroundingsPlan.FOLDER, title, true)
        } catch (ex: ResponseException) {
            Timber.e(ex, "Cannot download media asset.")
            return false
        }
        if (returnedAsset != null && returnedAsset.content.isNotEmpty()) {
            // The old cache file is deleted and replaced with the new content, then the metadata
            // is stored, so a failed write keeps the old hash and the asset is fetched again.
            val sourroundingsPlan = SourroundingsPlan(title, context)
            sourroundingsPlan.deleteCacheFile()
            sourroundingsPlan.writeToCacheFile(returnedAsset.content)
            RepositoryProvider.getMediaAssetRepo().store(MediaAssetConverter.convert(returnedAsset))
        }
        return true
    }
}
