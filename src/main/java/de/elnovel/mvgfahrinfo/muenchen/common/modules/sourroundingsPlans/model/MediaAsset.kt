/*
 * Mutable holder for a media file's bytes and metadata, with a bounding box whose coordinates
 * default to zero.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model

class MediaAsset(
        var folder: String,
        var title: String
) {
    var content: ByteArray? = null
    var maxLongitude: Double = 0.toDouble()
    var fileSize: Long = 0
    var md5Hash: String? = null
    var maxLatitude: Double = 0.toDouble()
    var minLongitude: Double = 0.toDouble()
    var minLatitude: Double = 0.toDouble()
    var hasAlreadyBeenDeleted: Boolean = false

    /**
     * Any coordinate left at zero counts as no box.
     */
    val hasBoundingBox: Boolean
        get() = minLatitude != 0.0 && maxLatitude != 0.0 && minLongitude != 0.0 && maxLongitude != 0.0

}
