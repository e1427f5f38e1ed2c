/*
 * Occupancy levels from UNKNOWN through HIGH; UNKNOWN has ordinal zero.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

enum class Occupancy {
    UNKNOWN, LOW, MEDIUM, HIGH
}
