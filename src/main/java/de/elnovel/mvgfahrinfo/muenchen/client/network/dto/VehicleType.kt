/*
 * Enumerates the vehicle kinds used by these classes; BIKE is the only constant.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.network.dto

enum class VehicleType {
    BIKE
}
