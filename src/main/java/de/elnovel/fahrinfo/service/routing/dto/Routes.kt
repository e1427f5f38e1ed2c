/*
 * Wraps a required, mutable route list with a status that defaults to 0 and messages that default
 * to null.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Routes(
	var routes: List<Route>,
	var status: Int = 0,
	var messages: List<String>? = null
)
