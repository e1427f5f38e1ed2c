/*
 * Mutable holder for one plan's bounds, file metadata, image bytes and download flags, all
 * defaulting to null or false.
 */
package de.elnovel.mobitick.model

/**
 * Because this data class holds a ByteArray, equals compares image by reference, not by content.
 */
data class Plan (
    var fileSize: String? = null,
    var maxLatitude: Double? = null,
    var maxLongitude: Double? = null,
    var md5Hash: String? = null,
    var minLatitude: Double? = null,
    var minLongitude: Double? = null,
    var planId: String? = null,
    var provider: String? = null,
    var rotationAngel: Double? = null,
    var sortIndex: Double? = null,
    var title: String? = null,
    var validFrom: String? = null,
    var image: ByteArray?=null,
    var thumbnailUrl: String? = null,
    var isUpdate: Boolean = false,
    var downloaded: Boolean = false,
    var isDownloading: Boolean = false,
)
