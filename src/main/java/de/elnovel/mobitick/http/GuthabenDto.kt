/*
 * Mutable holder of a Long streifenguthaben and its GuthabenKontoDto, since both fields are var.
 */
package de.elnovel.mobitick.http

class GuthabenDto(
	var streifenguthaben: Long,
	var guthabenKonto: GuthabenKontoDto
)
