/*
 * Pairs a userDefinedName string with a currentConfig of type ProductUsersConfigDto.
 */
package de.elnovel.mobitick.http

class FavoriteCreateDto(
	val userDefinedName: String,
	val currentConfig: ProductUsersConfigDto
)
