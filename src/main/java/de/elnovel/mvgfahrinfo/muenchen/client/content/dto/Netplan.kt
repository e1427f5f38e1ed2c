/*
 * Holds one network plan with its content bytes, thumbnail, metadata and bounding coordinates.
 * Identity depends on planId alone.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.content.dto

import java.util.Date

data class Netplan(
    val planId: String,
    val content: ByteArray?,
    val thumbnail: ByteArray?,
    val fileSize: Long,
    val md5Hash: String,
    val title: String,
    val validFrom: Date,
    val provider: String,
    val sortIndex: Int,
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double,
    val rotationAngle: Double
) {
    /**
     * Two Netplans are equal when their planId matches, whatever their other fields or byte arrays
     * hold; hashCode also uses only planId, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Netplan) return false

        if (planId != other.planId) return false

        return true
    }

    override fun hashCode(): Int {
        return planId.hashCode()
    }

    /**
     * Prints the array contents through contentToString, so a null array shows as "null" instead
     * of the default array identity text.
     */
    override fun toString(): String {
        return "Netplan(planId=$planId, content=${content.contentToString()}, thumbnail=${
            thumbnail.contentToString()
        }, fileSize=$fileSize, md5Hash=$md5Hash, title=$title, validFrom=$validFrom, provider=$provider, sortIndex=$sortIndex, minLatitude=$minLatitude, maxLatitude=$maxLatitude, minLongitude=$minLongitude, maxLongitude=$maxLongitude, rotationAngle=$rotationAngle)"
    }


}
