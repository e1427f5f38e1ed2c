/*
 * A point with coordinates and a timestamp; its id and name may be null.
 */
package de.elnovel.fahrinfo.service.routing.dto

import java.util.Date

data class Stop (
    var latitude: Double,
    var longitude: Double,
    var id: String?,
    var name: String?,
    var datetime: Date)
