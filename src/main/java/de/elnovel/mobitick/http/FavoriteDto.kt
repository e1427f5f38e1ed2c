/*
 * Holds an id, title and image name, with no generated equals or copy since it is not a data
 * class.
 */
package de.elnovel.mobitick.http

class FavoriteDto(
	val id: Long,
	val title: String,
	val imageName: String
)
