/*
 * Describes a station's plan by id, bounds, size and hash, with optional bytes; equality and
 * hashing use planId alone.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.surroundingplan.dto

data class SurroundingPlan(
    val planId: String,
    val stationName: String,
    val content: ByteArray? = null,
    val fileSize: Long,
    val md5Hash: String,
    val minLatitude: Double,
    val maxLatitude: Double,
    val minLongitude: Double,
    val maxLongitude: Double,
) {
    // Plans are identified by their id alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurroundingPlan) return false
        // Plans sharing a planId compare equal even when their content or bounds differ.
        return planId == other.planId
    }

    override fun hashCode(): Int {
        return planId.hashCode()
    }
}
