/*
 * Tracks the media asset of one surroundings plan, identified by planID. mediaAsset holds the copy
 * whose bytes are in the cache file named after planID; mediaAssetAvailableForDownload holds a
 * version not present locally. Construction loads the stored record into one of the two slots
 * depending on whether the cache file exists. downloadMediaAsset either adopts and saves a full
 * download or, when fetching metadata only, flags an update if the MD5 differs. Writing and
 * deleting the cache file are left to callers.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model

import android.content.Context

import api.surroundingplan.SurroundingPlanClient

import app.history.ServiceLocator2
import app.prefs.AppPreferences
import app.surroundingplan.SurroundingPlanMapper

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.elnovel.mvgfahrinfo.muenchen.client.surroundingplan.dto.SurroundingPlan

import java.io.File

import timber.log.Timber

class SurroundingsPlan(var planID: String, var context: Context) {
    var mediaAsset: MediaAsset? = null
    var mediaAssetAvailableForDownload: MediaAsset? = null

    private val surroundingPlanApi = SurroundingPlanClient()

    init {
        loadMediaAssetFromDB()
    }


    private fun cacheFileExists(): Boolean {
        return (getCacheFile(planID)).exists()
    }

    private fun getCacheFile(filename: String): File {
        return File(context.cacheDir, filename)
    }

    private fun loadMediaAssetFromDB() {
        val mediaAsset_ = ServiceLocator2.getTimetables().findMediaAsset(FOLDER, planID)
        // A stored record without its cache file counts as downloadable; for example, after the
        // cache is cleared, hasMediaAsset returns false.
        if (cacheFileExists()) {
            mediaAsset = mediaAsset_
        } else {
            mediaAssetAvailableForDownload = mediaAsset_
        }
    }

    fun deleteCacheFile() {
        if (cacheFileExists()) {
            val file: File = getCacheFile(planID)
            file.delete()
        }
    }


    fun downloadMediaAsset(withContent: Boolean) {
        var serverPlan: SurroundingPlan?
        try {
            serverPlan = surroundingPlanApi.fetchSurroundingPlan(
                planID, metaData = true, withContent = withContent
            )
        } catch (e: Exception) {
            val msg = "Failed to load surroundingplan ${e.message}"
            Timber.e(msg)
            if (AppPreferences.isFabricEnabled(context)) {
                val wrapped = RuntimeException(msg, e)
                FirebaseCrashlytics.getInstance().recordException(wrapped)
            }
            serverPlan = null
        }
        if (serverPlan == null) {
            return
        }
        val newMediaAsset =
            SurroundingPlanMapper.toMediaAsset(serverPlan, FOLDER)

        // Callers must also call writeToCacheFile; otherwise the next construction finds no file
        // and moves this asset to the downloadable slot.
        if (withContent) {
            mediaAsset = newMediaAsset
            ServiceLocator2.getTimetables().save(newMediaAsset)
            mediaAssetAvailableForDownload = null
        } else {
            val currentAsset = mediaAsset
            // With no current asset there is always an update; two null hashes count as equal.
            mediaAssetAvailableForDownload = if (currentAsset != null && currentAsset.md5Hash == newMediaAsset.md5Hash) {
                null
            } else {
                newMediaAsset
            }
        }
    }

    fun hasMediaAsset(): Boolean {
        return mediaAsset != null
    }

    fun hasUpdate(): Boolean {
        return mediaAssetAvailableForDownload != null
    }

    /**
     * Keeps the record in storage, flagged as deleted, and offers it for download again.
     */
    fun setMediaAssetDeleted() {
        val mediaAsset = this.mediaAsset ?: return
        mediaAsset.hasAlreadyBeenDeleted = true
        ServiceLocator2.getTimetables().save(mediaAsset)
        mediaAssetAvailableForDownload = mediaAsset
        this.mediaAsset = null
    }

    fun writeToCacheFile(data: ByteArray) {
        getCacheFile(planID).writeBytes(data)
    }

    companion object {
        const val FOLDER: String = "umgebungsplaene"
    }


}
