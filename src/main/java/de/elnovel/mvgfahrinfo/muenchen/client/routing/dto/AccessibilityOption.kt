/*
 * Lists five fixed accessibility choices as plain enum constants.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

enum class AccessibilityOption {
    NO_SOLID_STAIRS,
    NO_ESCALATORS,
    NO_ELEVATORS,
    LOW_FLOOR_VEHICLE,
    WHEELCHAIR_ACCESS
}
