/*
 * Plain favorite model holding a numeric id, display name and icon reference.
 */
package de.elnovel.mobitick.model

class Favorite(
    val id: Long,
    val name: String,
    val iconRef: String
)
