/*
 * Two constants, ERWACHSENER_KIND and U21, that a GuthabenDto carries as guthabenKonto.
 */
package de.elnovel.mobitick.http

enum class GuthabenKontoDto {
	ERWACHSENER_KIND,
	U21
}
