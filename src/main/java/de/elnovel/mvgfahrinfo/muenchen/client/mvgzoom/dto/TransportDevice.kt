/*
 * One device: current status, optional Planned change, identity, type and last update time.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

import java.util.Date

data class TransportDevice(
    val status: Status? = null,
    val planned: Planned? = null,
    val name: String? = null,
    val identifier: String? = null,
    val xcoordinate: Int = 0,
    val ycoordinate: Int = 0,
    val description: String? = null,
    val type: Type? = null,
    val lastUpdate: Date? = null
)
