/*
 * Lists nine fixed constants; declaration order sets each ordinal, so BIKE is 0 and OTHER is 8.
 */
package de.elnovel.fahrinfo.service.routing.dto

enum class Mode{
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
