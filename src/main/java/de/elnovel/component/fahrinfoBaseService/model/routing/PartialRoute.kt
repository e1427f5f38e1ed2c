/*
 * One leg between two Stops; line, vehicle, polyline and distance may be null.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

data class PartialRoute(var from: Stop, var to: Stop, var line: Line?, var vehicle: Vehicle?, var polyline: String?, var distance: Double? = null)
