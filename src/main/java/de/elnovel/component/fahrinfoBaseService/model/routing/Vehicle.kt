package de.elnovel.component.fahrinfoBaseService.model.routing

/**
 * General vehicle class
 */
data class Vehicle(var latitude: Double,
                   var longitude: Double,
                   var id: String,
                   var name: String,
                   var brand: String?)
