/*
 * User settings, where sendAboEmailNotification defaults to true when it is omitted.
 */
package de.elnovel.mobitick.http

data class SettingsDto(
	val sendAboEmailNotification: Boolean = true,
)
