/*
 * Immutable record of one departure at a stop, holding the real-time departure time, the line, the
 * destination and display flags; nullable fields such as stop position number and info message may
 * be absent.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.model

import app.helpers.OccupancyLevel
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import java.util.Calendar

class Departure(
        val realtimeDepartureTime: Calendar,
        val transportType: TransportType,
        val servingLineName: String,
        val additionalInfo: String?,
        val destination: String,
        val isLive: Boolean,
        val isSev: Boolean,
        val stopPositionNumber: Int?,
        val displayInfoMessage: String?,
        val occupancy: OccupancyLevel,
        val bannerHash: String?,
        val network: String)
