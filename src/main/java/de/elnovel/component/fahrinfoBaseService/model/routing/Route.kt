/*
 * A trip between two Stops with a distance and its list of PartialRoute legs.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

data class Route(var from: Stop, var to: Stop, var distance: Double, var partialRoutes: List<PartialRoute>)
