/*
 * Mutable holder whose properties are all var, so instances can change after construction; it
 * reuses the common model's LocationType.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location.LocationType

/**
 * Callers may omit id and isLiveDataAvailable, which default to null and false.
 */
data class Location(
    var id: String? = null,
    var latitude: Double,
    var longitude: Double,
    var type: LocationType,
    var place: String,
    var name: String,
    var street: String,
    var houseNumber: String,
    var isLiveDataAvailable: Boolean? = false
)
