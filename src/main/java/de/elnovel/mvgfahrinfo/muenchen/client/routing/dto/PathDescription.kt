package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

/**
 * Both indexes point into one shared list of path coordinates, so each description marks a slice
 * of it on one level.
 */
data class PathDescription(
        /**
         * Indexes of the first and the last coordinate of this path in the list of path coordinates.
         */
        val fromPathCoordIdx: Int,
        val toPathCoordIdx: Int,

        /**
         * The level of this path.
         */
        val level: Int
)
