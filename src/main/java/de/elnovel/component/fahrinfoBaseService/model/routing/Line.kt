/*
 * Pairs a transit line's label with its Mode; PartialRoute holds one when a leg has a line.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

data class Line(var label: String, var mode:Mode)
