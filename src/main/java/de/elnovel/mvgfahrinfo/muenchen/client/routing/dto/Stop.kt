package de.elnovel.mvgfahrinfo.muenchen.client.routing.dto

import java.time.ZonedDateTime

/**
 * A stop in the transit network.
 */
data class Stop(
        val latitude: Double,
        val longitude: Double,

        /**
         * A global location id of the place.
         */
        val stationGlobalId: String,

        /**
         * The diva id of the station, if known.
         */
        val stationDivaId: Int?,

        /**
         * The number of the platform as a nullable integer. Some stations might not feature this
         * information.
         */
        val platform: Int?,

        /**
         * The name of the place where the stop is located.
         */
        val place: String,

        /**
         * A human readable name of the stop.
         */
        val name: String,

        val plannedDeparture: ZonedDateTime,

        val departureDelayInMinutes: Int?,
        val arrivalDelayInMinutes: Int?,

        /**
         * The transport types serving this stop.
         */
        val transportTypes: Set<TransportType>,

        /**
         * A link to the plan of the stop's surroundings.
         */
        val surroundingPlanLink: String,

        /**
         * The occupancy at this stop.
         */
        val occupancy: Occupancy,

        /**
         * Whether the stop has zoom data.
         */
        val hasZoomData: Boolean,

        /**
         * Whether the stop has currently an out of order escalator.
         */
        val hasOutOfOrderEscalator: Boolean,

        /**
         * Whether the stop has currently an out of order elevator.
         */
        val hasOutOfOrderElevator: Boolean
)
