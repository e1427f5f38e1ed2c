/*
 * Holds one HTTP header as a name and value pair of plain strings.
 */
package de.elnovel.mobitick.http

data class HttpHeader(
	val name: String,
	val value: String,
)
