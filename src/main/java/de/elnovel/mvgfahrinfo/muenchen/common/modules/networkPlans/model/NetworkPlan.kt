/*
 * Holds one network plan's metadata and its optional image data, and answers questions about its
 * download state, map bounds and localized title. The full constructor sets every field. The short
 * constructor leaves the sizes, bounds and sort index at zero and the images and download start at
 * null, so `canDownload`, `hasImage` and `hasBoundingBox` all return false for such a plan.
 * Download checks build on each other: `downloadHasBeenTakingTooLong` uses `downloadIsRunning`,
 * and `isNewDownloadablePlan` combines `canDownload` with `isUpdate`. The title may hold
 * per-language text as a JSON-like map.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model

import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.ObjectMapper

import timber.log.Timber

import java.io.IOException
import java.util.Date
import java.util.HashMap

class NetworkPlan {
    var planId: String
    var fileSize: Int = 0
    var md5Hash: String
    var title: String
    var image: ByteArray? = null
    var thumbnail: ByteArray? = null
    var validFrom: Date
    var provider: String
    var updateablePlanFileSize: Int = 0
    var downloadTaskStarted: Date? = null

    /**
     * Used to sort the list of available network plans.
     */
    var sortIndex: Int = 0
    /**
     * The bounding box counts as present only when all four values are non-zero (see
     * `hasBoundingBox`).
     */
    var minLatitude: Double = 0.0
    var maxLatitude: Double = 0.0
    var minLongitude: Double = 0.0
    var maxLongitude: Double = 0.0
    var rotationAngle: Double = 0.0

    constructor(planId: String,
                fileSize: Int,
                md5Hash: String,
                title: String,
                image: ByteArray?,
                thumbnail: ByteArray,
                validFrom: Date,
                provider: String,
                updateablePlanFileSize: Int,
                downloadTaskStarted: Date?,
                sortIndex: Int,
                minLatitude: Double,
                maxLatitude: Double,
                minLongitude: Double,
                maxLongitude: Double,
                rotationAngle: Double) {
        this.planId = planId
        this.fileSize = fileSize
        this.md5Hash = md5Hash
        this.title = title
        this.image = image
        this.thumbnail = thumbnail
        this.validFrom = validFrom
        this.provider = provider
        this.updateablePlanFileSize = updateablePlanFileSize
        this.downloadTaskStarted = downloadTaskStarted
        this.sortIndex = sortIndex
        this.minLatitude = minLatitude
        this.maxLatitude = maxLatitude
        this.minLongitude = minLongitude
        this.maxLongitude = maxLongitude
        this.rotationAngle = rotationAngle
    }

    constructor(
        planId: String,
        md5Hash: String,
        title: String,
        validFrom: Date,
        provider: String,
    ) {
        this.planId = planId
        this.md5Hash = md5Hash
        this.title = title
        this.validFrom = validFrom
        this.provider = provider
    }

    fun canDownload(): Boolean {
        return updateablePlanFileSize > 0
    }

    fun downloadIsRunning(): Boolean {
        return downloadTaskStarted != null
    }

    /**
     * A bound that is exactly 0.0 counts as missing, so a box that touches latitude or longitude 0
     * reports false.
     */
    val hasBoundingBox: Boolean
        get() = (minLatitude != 0.0 && maxLatitude != 0.0 && minLongitude != 0.0 && maxLongitude != 0.0)

    fun downloadHasBeenTakingTooLong(): Boolean {
        // 1 hour
        val TOO_LONG = 60 * 60 * 1000
        if (downloadIsRunning()) {
            val now = Date().time
            val downloadStartTime = downloadTaskStarted?.time!!
            val millisSinceStart = now - downloadStartTime
            return millisSinceStart > TOO_LONG
        }
        return false
    }

    fun getTitleWithLocale(language: LanguageOptions.SupportedLanguages): String {
        return try {
            // Single quotes become double quotes before parsing. For example,
            // {de:'Netz',en:'Network'} yields "Network" for language key en. A missing key falls
            // back to the raw title.
            getMap(title.replace("'", "\""))[language.langShort]?.toString() ?: title
        } catch (e: Exception) {
            Timber.i("Cannot parse network plan title ${title}")
            title
        }
    }

    @Throws(IOException::class)
    fun getMap(json: String): Map<*, *> {
        val mapper = ObjectMapper()
        // Allows keys without quotes, as in {de:"..."}.
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
        return mapper.readValue(json, HashMap::class.java)
    }

    fun hasImage(): Boolean {
        return fileSize > 0
    }

    fun isNewDownloadablePlan(): Boolean {
        return canDownload() && !isUpdate()
    }

    fun isUpdate(): Boolean {
        // Plan ids ending in ".updateFrom" mark update entries.
        return planId.endsWith(UPDATE_SUFFIX)
    }

    companion object {
        val UPDATE_SUFFIX = ".updateFrom"
    }
}
