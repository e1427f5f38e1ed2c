package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

/**
 * Zone numbers are stored as integers, while unified ticket ids are kept as strings.
 */
data class TicketingInformation(

        /**
         * The ticket zones.
         */
        val zones: List<Int>,

        val alternativeZones: List<Int>,

        /**
         * Ids of the unified tickets.
         */
        val unifiedTicketIds: List<String>
)
