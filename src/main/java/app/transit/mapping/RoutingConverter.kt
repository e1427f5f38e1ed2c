/*
 * Converts connections from the routing client into legacy webservice `Connection` objects, then
 * into trip model connections through `ConnectionConverter`. `convertConnections` is the entry
 * point. For each connection, `toLegacyConnection` converts every part with its locations,
 * intermediate stops, path descriptions, decoded polylines and enum values through the private
 * helpers below. It then derives connection-level times, addresses, fare rings and zoom notices
 * from the first and last parts and the `RoutingRequest`. Two further extensions turn the
 * request's boolean flags into lists of option and transport type names. No state is shared
 * between calls.
 */
package app.transit.mapping

import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.AccessibilityOption
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Occupancy
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.PathDescription
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Stop
import de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.TransportType
import de.elnovel.mvgfahrplan.webservices.dto.Address
import de.elnovel.mvgfahrplan.webservices.dto.Connection
import de.elnovel.mvgfahrplan.webservices.dto.ConnectionPart.ConnectionPartType
import de.elnovel.mvgfahrplan.webservices.dto.Location
import de.elnovel.mvgfahrplan.webservices.dto.Station
import de.elnovel.mvgfahrplan.webservices.dto.TransportTypeDto
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest

import app.helpers.PolylineDecoder
import app.convert.ConnectionConverter

import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.UUID

// Uses the alternative zones only if they, but not the regular zones, lie within the requested IsarCard rings
private fun selectZones(
    connection: de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Connection,
    oldRoutingRequest: RoutingRequest,
) = if (
    connection.ticketingInformation.zones.size == 1 &&
    connection.ticketingInformation.alternativeZones.size == 1 &&
    oldRoutingRequest.isarCardRingFrom != null &&
    oldRoutingRequest.isarCardRingTo != null
) {
    // The outer condition has already checked both rings for null; each zone list holds exactly
    // one zone here.
    val isarCardRingFrom = oldRoutingRequest.isarCardRingFrom
    val isarCardRingTo = oldRoutingRequest.isarCardRingTo
    val zone = connection.ticketingInformation.zones.first()
    val alternativeZone = connection.ticketingInformation.alternativeZones.first()

    // The regular zone is kept if it is inside the rings or the alternative is not. For example,
    // zones [2], alternativeZones [1] and rings 1..1 give the alternative [1]; rings 1..2 keep
    // [2].
    if (
        zone in isarCardRingFrom!!..isarCardRingTo!! ||
        alternativeZone !in isarCardRingFrom..isarCardRingTo
    ) {
        connection.ticketingInformation.zones
    } else {
        connection.ticketingInformation.alternativeZones
    }
} else {
    connection.ticketingInformation.zones
}

/**
 * Output order and size match the input list. Each element passes through the legacy model first,
 * and its ticketing information and unique id are handed on alongside it.
 */
fun List<de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Connection>.convertConnections(
    routingRequest: RoutingRequest,
): List<de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection> = this
    .map { connection ->
        val legacyConnection = connection.toLegacyConnection(routingRequest)

        ConnectionConverter.convert(legacyConnection, connection.ticketingInformation, connection.uniqueId)
    }

private fun de.elnovel.mvgfahrinfo.muenchen.client.routing.dto.Connection.toLegacyConnection(
    oldRoutingRequest: RoutingRequest,
) = Connection().apply {
    // This must be assigned first, because every field below reads its values from
    // connectionPartList.
    connectionPartList = parts.map(ConnectionPart::toLegacyConnectionPart)

    // `apply` returns the first part's own location object, so when it is an `Address` the address
    // fields written here also change that part's `from`. Null request fields become empty strings
    // and all values are trimmed.
    from = connectionPartList.firstOrNull()?.from.apply {
        if (this != null && this is Address) {
            street = oldRoutingRequest.fromStreet.orEmpty().trim()
            houseNumber = oldRoutingRequest.fromHouseNumber.orEmpty().trim()
            plz = oldRoutingRequest.fromPlz.orEmpty().trim()
            place = oldRoutingRequest.fromPlace.orEmpty().trim()
        }
    }

    // As for `from`, but applied to the last part's `to` with the request's destination address
    // fields.
    to = connectionPartList.lastOrNull()?.to.apply {
        if (this != null && this is Address) {
            street = oldRoutingRequest.toStreet.orEmpty().trim()
            houseNumber = oldRoutingRequest.toHouseNumber.orEmpty().trim()
            plz = oldRoutingRequest.toPlz.orEmpty().trim()
            place = oldRoutingRequest.toPlace.orEmpty().trim()
        }
    }

    // Both times are null when the connection has no parts.
    departure = connectionPartList.firstOrNull()?.departure
    arrival = connectionPartList.lastOrNull()?.arrival
    bannerHash = this@toLegacyConnection.bannerHash.takeIf { it.isNotEmpty() }
    // An empty zone list yields null for both rings. Zones [3, 1, 2] give ringFrom 1 and ringTo 3.
    selectZones(this@toLegacyConnection, oldRoutingRequest).let {
        ringFrom = it.minOrNull()
        ringTo = it.maxOrNull()
    }

    val firstPart = connectionPartList.firstOrNull()
    val lastPart = connectionPartList.lastOrNull()

    // Zoomnotices
    isZoomNoticeFromEscalator = firstPart?.isZoomNoticeDepartureEscalator == true
    isZoomNoticeFromElevator = firstPart?.isZoomNoticeDepartureElevator == true
    // The combined flag is true if either the escalator or the elevator notice is set on the first
    // part's departure.
    isZoomNoticeFrom = isZoomNoticeFromEscalator || isZoomNoticeFromElevator

    isZoomNoticeToEscalator = lastPart?.isZoomNoticeArrivalEscalator == true
    isZoomNoticeToElevator = lastPart?.isZoomNoticeArrivalElevator == true
    isZoomNoticeTo = isZoomNoticeToEscalator || isZoomNoticeToElevator

    // This is computed last, after every other field of this object has been assigned.
    serverId = hashCode().toLong()
}

private fun ConnectionPart.toLegacyConnectionPart() = de.elnovel.mvgfahrplan.webservices.dto.ConnectionPart().apply {
    from = this@toLegacyConnectionPart.from.toLegacyLocation()
    to = this@toLegacyConnectionPart.to.toLegacyLocation()

    // Times are truncated to whole minutes by `toDate`. The delay is stored separately rather than
    // added to the time.
    departure = this@toLegacyConnectionPart.from.plannedDeparture.toDate()
    delay = this@toLegacyConnectionPart.from.departureDelayInMinutes

    arrival = this@toLegacyConnectionPart.to.plannedDeparture.toDate()
    arrDelay = this@toLegacyConnectionPart.to.arrivalDelayInMinutes

    stops = this@toLegacyConnectionPart.intermediateStops.map(Stop::toLegacyStop)
    pathDescription = this@toLegacyConnectionPart.pathDescription.map(PathDescription::toLegacyPathDescription)
    // An empty polyline string leaves the path null instead of an empty list.
    path = this@toLegacyConnectionPart.pathPolyline.decodePolyline()
    interchangePath = this@toLegacyConnectionPart.interchangePathPolyline.decodePolyline()
    // Parts built here are never marked cancelled, and notifications are always cleared.
    isCancelled = false
    product = this@toLegacyConnectionPart.line.transportType.toLegacyTransportType()
    // Empty strings in network, label and trainType become null.
    network = this@toLegacyConnectionPart.line.network.takeIf { it.isNotEmpty() }
    label = this@toLegacyConnectionPart.line.label.takeIf { it.isNotEmpty() }
    trainType = this@toLegacyConnectionPart.line.trainType.takeIf { it.isNotEmpty() }
    isSev = this@toLegacyConnectionPart.line.sev

    // Pedestrian legs map to an UNKNOWN product (see toLegacyTransportType), so this part type is
    // what distinguishes a footway from other unknown transport.
    connectionPartType =
        if (this@toLegacyConnectionPart.line.transportType == TransportType.PEDESTRIAN) {
            ConnectionPartType.FOOTWAY
        } else {
            ConnectionPartType.TRANSPORTATION
        }

    destination = this@toLegacyConnectionPart.line.destination.takeIf { it.isNotEmpty() }

    isZoomNoticeDepartureEscalator = this@toLegacyConnectionPart.from.hasOutOfOrderEscalator
    isZoomNoticeDepartureElevator = this@toLegacyConnectionPart.from.hasOutOfOrderElevator
    isZoomNoticeDeparture = this@toLegacyConnectionPart.from.hasOutOfOrderEscalator ||
        this@toLegacyConnectionPart.from.hasOutOfOrderElevator

    isZoomNoticeArrivalEscalator = this@toLegacyConnectionPart.to.hasOutOfOrderEscalator
    isZoomNoticeArrivalElevator = this@toLegacyConnectionPart.to.hasOutOfOrderElevator
    isZoomNoticeArrival = this@toLegacyConnectionPart.to.hasOutOfOrderEscalator ||
        this@toLegacyConnectionPart.to.hasOutOfOrderElevator

    isNoChangingRequired = this@toLegacyConnectionPart.noChangeRequired
    notifications = null
    occupancy = this@toLegacyConnectionPart.occupancy.toLegacyOccupancy()
    // A missing stop position number becomes 0.
    departureStopPositionNumber = this@toLegacyConnectionPart.departureStopPositionNumber ?: 0
    arrivalStopPositionNumber = this@toLegacyConnectionPart.arrivalStopPositionNumber ?: 0
    // Only the first message is kept; with no messages the result is an empty string rather than
    // null.
    displayInfoMessage = this@toLegacyConnectionPart.messages.firstOrNull() ?: ""
    exitLetter = this@toLegacyConnectionPart.exitLetter

    // A fresh random id is drawn on each call, so converting the same part twice gives different
    // ids.
    serverId = UUID.randomUUID().toString()
}

/**
 * A stop with an empty global station id becomes an `Address` carrying only coordinates; any other
 * stop becomes a fully populated `Station`.
 */
private fun Stop.toLegacyLocation(): Location =
    if (this.stationGlobalId.isEmpty()) {
        Address().apply {
            this.longitude = this@toLegacyLocation.longitude
            this.latitude = this@toLegacyLocation.latitude
        }
    } else {
        Station().apply {
            // Live data is always reported as absent for stations built here.
            isHasLiveData = false
            id = this@toLegacyLocation.stationGlobalId
            // A null DIVA id becomes 0.
            divaId = this@toLegacyLocation.stationDivaId ?: 0
            place = this@toLegacyLocation.place
            name = this@toLegacyLocation.name
            isHasZoomData = this@toLegacyLocation.hasZoomData
            link = this@toLegacyLocation.surroundingPlanLink

            longitude = this@toLegacyLocation.longitude
            latitude = this@toLegacyLocation.latitude

            // This repeats the one-to-one mapping in toLegacyOccupancy.
            occupancy = when (this@toLegacyLocation.occupancy) {
                Occupancy.HIGH -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.HIGH
                Occupancy.MEDIUM -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.MEDIUM
                Occupancy.LOW -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.LOW
                Occupancy.UNKNOWN -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.UNKNOWN
            }
            products = this@toLegacyLocation.transportTypes.map { it.toLegacyTransportType() }
        }
    }

/**
 * Each value maps to the legacy constant of the same name.
 */
private fun Occupancy.toLegacyOccupancy() = when (this) {
    Occupancy.HIGH -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.HIGH
    Occupancy.MEDIUM -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.MEDIUM
    Occupancy.LOW -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.LOW
    Occupancy.UNKNOWN -> de.elnovel.mvgfahrplan.webservices.dto.Occupancy.UNKNOWN
}

/**
 * Most values map by name. PEDESTRIAN and UNKNOWN both map to TransportTypeDto.UNKNOWN, and no
 * value maps to anything else.
 */
private fun TransportType.toLegacyTransportType() = when (this) {
    TransportType.BUS -> TransportTypeDto.BUS
    TransportType.REGIONAL_BUS -> TransportTypeDto.REGIONAL_BUS
    TransportType.TRAM -> TransportTypeDto.TRAM
    TransportType.UBAHN -> TransportTypeDto.UBAHN
    TransportType.SBAHN -> TransportTypeDto.SBAHN
    TransportType.BAHN -> TransportTypeDto.BAHN
    TransportType.SCHIFF -> TransportTypeDto.SCHIFF
    TransportType.TAXI -> TransportTypeDto.TAXI
    TransportType.RUFTAXI -> TransportTypeDto.RUFTAXI
    TransportType.PEDESTRIAN -> TransportTypeDto.UNKNOWN

    TransportType.UNKNOWN -> TransportTypeDto.UNKNOWN
}

/**
 * The start and end indices and the level are copied unchanged.
 */
private fun PathDescription.toLegacyPathDescription() = de.elnovel.mvgfahrplan.webservices.dto.PathDescription().apply {
    from = this@toLegacyPathDescription.fromPathCoordIdx
    to = this@toLegacyPathDescription.toPathCoordIdx
    level = this@toLegacyPathDescription.level
}

/**
 * An intermediate stop takes its time from the planned departure, truncated to the minute, and
 * keeps both delays.
 */
private fun Stop.toLegacyStop() = de.elnovel.mvgfahrplan.webservices.dto.Stop().apply {
    location = this@toLegacyStop.toLegacyLocation()
    time = this@toLegacyStop.plannedDeparture.toDate()
    delay = this@toLegacyStop.departureDelayInMinutes
    arrDelay = this@toLegacyStop.arrivalDelayInMinutes
}

/**
 * Names follow a fixed order, not the order the flags were set. With only wheelchair and
 * no-escalators set, the result is ["NO_ESCALATORS", "WHEELCHAIR_ACCESS"]. With no flags set, the
 * list is empty.
 */
fun RoutingRequest.accessibilityOptionNames(): List<String> {
    val accessibilityOptions = mutableListOf<AccessibilityOption>().apply {
        if (isNoSolidStairs) add(AccessibilityOption.NO_SOLID_STAIRS)
        if (isNoEscalators) add(AccessibilityOption.NO_ESCALATORS)
        if (isNoElevators) add(AccessibilityOption.NO_ELEVATORS)
        if (isLowfloorVehicles) add(AccessibilityOption.LOW_FLOOR_VEHICLE)
        if (isWheelchair) add(AccessibilityOption.WHEELCHAIR_ACCESS)
    }

    return accessibilityOptions.map { it.name }
}

fun RoutingRequest.transportTypeNames(): List<String> {
    val transportTypes = mutableListOf<TransportType>().apply {
        if (isTransportTypeUnderground) add(TransportType.UBAHN)
        if (isTransportTypeSBahn) add(TransportType.SBAHN)
        if (isTransportTypeTram) add(TransportType.TRAM)
        // A single bus flag enables both city and regional buses.
        if (isTransportTypeBus) {
            add(TransportType.BUS)
            add(TransportType.REGIONAL_BUS)
        }
        if (isTransportTypeBoat) add(TransportType.SCHIFF)
        if (isTransportTypeTrain) add(TransportType.BAHN)
        // always included
        add(TransportType.RUFTAXI)
    }

    // RUFTAXI is added unconditionally, so the list is never empty. With all flags false it is
    // ["RUFTAXI"], and TAXI is never included.
    return transportTypes.map { it.name }
}

/**
 * Each decoded point becomes a `Location` built from latitude, then longitude. The list is
 * returned mutable, and an empty input returns null.
 */
private fun String.decodePolyline() =
    if (isNotEmpty()) {
        PolylineDecoder.decodePolyline(this).map { polylinePoint ->
            Location(polylinePoint.latitude, polylinePoint.longitude)
        }.toMutableList()
    } else {
        null
    }

/**
 * Seconds and smaller units are dropped before conversion, so 10:15:42 becomes 10:15. Converting
 * through `Instant` keeps the absolute moment regardless of the time zone.
 */
private fun ZonedDateTime.toDate() = Date.from(this.truncatedTo(ChronoUnit.MINUTES).toInstant())
