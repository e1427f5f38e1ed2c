/*
 * Converts a FavoriteDto to Favorite, mapping title to name and imageName to iconRef.
 */
@file:JvmName("FavoriteKt")

package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.FavoriteDto

fun FavoriteDto.toModel() = Favorite(
    id = id,
    name = title,
    iconRef = imageName,
)
