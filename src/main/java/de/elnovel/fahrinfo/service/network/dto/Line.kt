/*
 * Describes a transit line by its number, transport type, partial net and divaId.
 */
package de.elnovel.fahrinfo.service.network.dto

data class Line(
	val lineNumber: String,
	val product: TransportType,
	val partialNet: String,
	val divaId: String
)
