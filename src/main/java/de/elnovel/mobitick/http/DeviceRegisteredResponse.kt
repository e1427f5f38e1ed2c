/*
 * Holds a single Boolean, updated, and as a data class gets value equality.
 */
package de.elnovel.mobitick.http

data class DeviceRegisteredResponse(
	val updated: Boolean
)
