/*
 * Tracks one plan's media asset, keyed by planID, in two slots: mediaAsset for a copy whose cache
 * file exists and mediaAssetAvailableForDownload for one still to fetch. Construction fills one
 * slot from the database, depending on whether the cache file exists. downloadMediaAsset updates
 * the slots from the remote client, and setMediaAssetDeleted moves the local asset back to the
 * download slot.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model

import android.content.Context
import app.helpers.RestClientFactory
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.utils.MediaAssetConverter as MediaAssetMapper
import java.io.File

class SourroundingsPlan(var planID: String, var context: Context) {

    private val dynamicDataClient: DynamicDataClient
    private var mediaAsset: MediaAsset? = null
    private var mediaAssetAvailableForDownload: MediaAsset? = null

    init {
        // This must run before anything reads the slots; it needs only planID, context and the
        // database.
        loadMediaAssetFromDB()
        dynamicDataClient = RestClientFactory.create(DynamicDataClient::class.java)
    }

    private fun cacheFileExists(): Boolean {
        return getCacheFile(planID).exists()
    }

    private fun getCacheFile(filename: String): File {
        return File(context.cacheDir, filename)
    }

    fun deleteCacheFile() {
        if (cacheFileExists()) {
            getCacheFile(planID).delete()
        }
    }

    /**
     * Replaces any earlier bytes stored under planID in the cache directory.
     */
    fun writeToCacheFile(data: ByteArray) {
        val cacheFile = getCacheFile(planID)
        cacheFile.writeBytes(data)
    }

    private fun loadMediaAssetFromDB() {
        val mediaAsset = ServiceLocator2.getTimetables().findMediaAsset("umgebungsplaene", planID)
        // A database record whose cache file is missing is treated as not yet downloaded.
        if (cacheFileExists()) {
            this.mediaAsset = mediaAsset
        } else {
            this.mediaAssetAvailableForDownload = mediaAsset
        }
    }

    @Throws(ResponseException::class)
    fun downloadMediaAsset(withContent: Boolean) {
        dynamicDataClient.setUserAgent("MVG Fahrinfo Android 7.2")
        val mediaAssetClient = dynamicDataClient.getMediaAsset(true, FOLDER, planID, withContent)
        if (mediaAssetClient != null) {
            val newMediaAsset = MediaAssetMapper.convert(mediaAssetClient)
            // With content, the remote asset becomes the local one and is persisted; this method
            // does not write the cache file.
            if (withContent) {
                mediaAsset = newMediaAsset
                ServiceLocator2.getTimetables().save(newMediaAsset)
                mediaAssetAvailableForDownload = null
            } else {
                // Only offer the remote asset when it differs from the local one
                mediaAssetAvailableForDownload = if (mediaAsset != null && mediaAsset!!.md5Hash == newMediaAsset.md5Hash) null else newMediaAsset
            }
        }
    }

    fun hasMediaAsset(): Boolean {
        return mediaAsset != null
    }

    /**
     * True after construction without a cache file, or when a metadata-only download found a
     * different hash.
     */
    fun hasUpdate(): Boolean {
        return mediaAssetAvailableForDownload != null
    }

    fun getMediaAsset(): MediaAsset? {
        return mediaAsset
    }

    fun setMediaAsset(mediaAsset: MediaAsset?) {
        this.mediaAsset = mediaAsset
    }

    fun getMediaAssetAvailableForDownload(): MediaAsset? {
        return mediaAssetAvailableForDownload
    }

    fun setMediaAssetAvailableForDownload(mediaAsset: MediaAsset?) {
        mediaAssetAvailableForDownload = mediaAsset
    }

    /**
     * Persists the deleted flag and offers the asset for download again; the cache file is left
     * for deleteCacheFile.
     */
    fun setMediaAssetDeleted() {
        if (mediaAsset == null) {
            return
        }
        val ma = mediaAsset!!
        ma.hasAlreadyBeenDeleted = true
        ServiceLocator2.getTimetables().save(ma)
        mediaAssetAvailableForDownload = ma
        mediaAsset = null
    }

    companion object {
        /**
         * The same folder name is used for the database lookup and the remote request.
         */
        const val FOLDER = "umgebungsplaene"
    }

}
