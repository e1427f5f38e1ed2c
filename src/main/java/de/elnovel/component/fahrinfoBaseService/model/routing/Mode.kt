/*
 * Lists the transport kinds a Line can carry, walking and cycling included.
 */
package de.elnovel.component.fahrinfoBaseService.model.routing

enum class Mode {
    BIKE,
    PEDESTRIAN,
    BUS,
    BOAT,
    UNDERGROUND,
    TRAM,
    URBAN_RAILWAY,
    TRAIN,
    OTHER
}
