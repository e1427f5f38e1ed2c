/*
 * Holds a user id and a count of affected devices, and as a plain class compares by reference.
 */
package de.elnovel.mobitick.http

class DeviceUnRegisterResponse(
	val userId: String,
	val devicesAffected: Int
)
