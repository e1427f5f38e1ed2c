package de.elnovel.fahrinfo.service.routing.dto

import java.util.Date

/**
 * DatenTransfer object für alle Daten einer Routing Anfrage
 */
data class RoutingRequest(
    /**
     * Latitude des Startpunktes
     */
    val originLat: Double,

    /**
     * Longitude des Startpunktes
     */
    val originLng: Double,

    /**
     * ISAR Id, GooglePlacesId usw. des Startpunktes
     */
    val originId: String,

    /**
     * Latitude des Zielpunktes
     */
    val destinationLat: Double,

    /**
     * Longitude des Zielpunktes
     */
    val destinationLng: Double,

    /**
     * ISAR Id, GooglePlacesId usw. des Zielpunktes
     */
    val destinationId: String,

    /**
     * Abfahrtstag
     */
    val routingDate: Date?,

    /**
     * true wenn die Verbindung ankommend ist, sonst abfahrend
     */
    val routingDateIsArrivalDate: Boolean = false,

    /**
     * Anzahl der zurückzugebenen Routen
     */
    val numberOfTrips: Int? = 5,

    /**
     * true wenn öffi nutzung erlaubt ist, sonst nur Fußstrecken
     */
    val allowPublicTransport: Boolean = true,

    /**
     * Maximal erlaubte Gehdistanz in Meter, wenn das Routing das Ziel nicht mit dem ÖPNV erreichen konnte.
     * Das Routing sollte in diesem Fall nur das Ziel berechnen wenn die Distanz ohne öffi Nutzung nicht
     * größer als diesen Parameter ist. Wenn der Parameter leer ist, gibt es kein Limit für die maximale
     * Distanz.
     */
    val maxWalkingDistance: Int? = null,

    /**
     * Maximal erlaubte Gehzeit in Sekunden, wenn das Routing das Ziel nicht mit dem ÖPNV erreichen konnte.
     * Das Routing sollte in diesem Fall nur das Ziel berechnen wenn die Gehzeit ohne öffi Nutzung nicht größer als
     * diesen Parameter ist. Wenn der Parameter leer ist, gibt es kein Limit für die maximale Gehzeit.
     */
    val maxWalkingDuration: Int? = null,

    /**
     * Anfragezeitpunkt der Anfrage
     */
    val requestTimestamp: Date = Date()
)
