/*
 * Holds one downloadable file's metadata, optional bytes and optional bounding box. A zero bound
 * counts as unset, so hasBoundingBox needs all four bounds to be nonzero.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model

class MediaAsset(var folder: String, title: String) {
    var title: String = title
    var content: ByteArray? = null
    var fileSize: Long = 0
    var md5Hash: String? = null
    var hasAlreadyBeenDeleted: Boolean = false
    var minLatitude: Double = 0.0
    var maxLatitude: Double = 0.0
    var minLongitude: Double = 0.0
    var maxLongitude = 0.0
    val hasBoundingBox: Boolean
        get() =
            minLatitude != .0 && maxLatitude != .0 && minLongitude != .0 && maxLongitude != .0
}
