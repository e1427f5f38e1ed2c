/*
 * The three values a DeviceRegisterRequest can carry as hostApp.
 */
package de.elnovel.mobitick.http

enum class HostAppDto {
	MVG_TICKETLAB,
	MVG_FAHRINFO,
	MVGO
}
