/*
 * Holds a vehicle's coordinates, id and name, plus an optional brand and optional base and
 * per-minute rental fees in euros.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Vehicle(var latitude: Double,
                   var longitude: Double,
                   var id: String,
                   var name: String,
                   var brand: String?,
                   var baseRentalFeeInEuro : Double?,
                   var perMinuteRentalFeeInEuro: Double?)
