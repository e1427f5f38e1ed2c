/*
 * Maps a shelf DTO to its model; a null product list stays null.
 */
@file:JvmName("ShelfsWithProductsKt")

package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.ShelfsWithProductsDto

fun ShelfsWithProductsDto.toModel(): ShelfsWithProducts {
    return ShelfsWithProducts(shelfTitle, shelfId, productsByConsumer?.map { it.toModel() })
}
