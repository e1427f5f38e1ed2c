/*
 * Carries a single numeric id as a Long.
 */
package de.elnovel.mobitick.http

class FavoriteIdDto(val id: Long)
