/*
 * A whole route from one stop to another, with its distance and list of legs.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Route (
    var from: Stop,
    var to: Stop,
    var distance: Double,
    var partialRoutes: List<PartialRoute>
)
