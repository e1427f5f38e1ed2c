/*
 * One leg of a route between two stops; vehicle and distance default to null.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class PartialRoute (
    var from: Stop,
    var to: Stop,
    var line: Line?,
    var polyline: String?,
    var vehicle: Vehicle? = null,
    var distance: Double? = null
)
