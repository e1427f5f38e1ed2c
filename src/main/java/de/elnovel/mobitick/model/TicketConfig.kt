package de.elnovel.mobitick.model

/**
 * Its var fields count in equals and hashCode, so changing them alters equality.
 */
data class TicketConfig(
    var stripsToConsume: Int,
    var consumer: String,
    var startLocationId: String,
    var startLocationName: String,
    var startLocationRegion: String,
    var validFrom: String,
    val zones: List<Zone>,
)
