package de.elnovel.fahrinfo.service.routing.dto

/**
 * Mutable properties: changing one alters hashCode, breaking lookup in hash-based collections.
 */
data class Line (
        /**
         * The line-label, e.g. "232" or "N40"
         */
        var label: String,


        /**
         * The transport-type
         */
        var transportType: TransportType
)
