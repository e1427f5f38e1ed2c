/*
 * A point with coordinates and a required Date; its id and name may be null.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

import java.util.Date

data class Stop(var latitude: Double,
                var longitude: Double,
                var id: String?,
                var name: String?,
                var datetime: Date)
