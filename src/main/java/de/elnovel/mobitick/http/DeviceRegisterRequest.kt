/*
 * Data holder pairing a host app, app identifier and token, with os defaulting to "ANDROID".
 */
package de.elnovel.mobitick.http

data class DeviceRegisterRequest(
	val hostApp: HostAppDto,
	val appIdentifier: String,
	val token: String,
	val os: String = "ANDROID"
)
