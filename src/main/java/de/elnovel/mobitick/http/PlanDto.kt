/*
 * Holds plan metadata as mutable nullable properties and converts it to the Plan model through
 * toModel.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.model.Plan

/**
 * Every property defaults to null, so a PlanDto can be built empty and filled in later.
 */
class PlanDto(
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
    var validFrom: String? = null
) {

    /**
     * Copies each of the twelve properties by name into a new Plan without checks, so null values
     * pass through unchanged.
     */
    fun toModel(): Plan {
        return Plan(
            fileSize = fileSize,
            maxLatitude = maxLatitude,
            maxLongitude = maxLongitude,
            md5Hash = md5Hash,
            minLatitude = minLatitude,
            minLongitude = minLongitude,
            planId = planId,
            provider = provider,
            rotationAngel = rotationAngel,
            sortIndex = sortIndex,
            title = title,
            validFrom = validFrom
        )
    }
}
