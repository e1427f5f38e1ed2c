package app.vehicle

/**
 * The vehicle client under the name some callers use.
 */
typealias VehiclesClient = VehicleApi
