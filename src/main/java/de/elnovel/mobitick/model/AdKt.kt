/*
 * Maps a possibly null AdDto to an Ad by turning each campaign identifier into its string form.
 */
@file:JvmName("AdKt")

package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.AdDto

fun AdDto?.toModel(): Ad? =
    this?.let {
        // A null receiver yields null; the identifiers keep the order they arrived in, because map
        // does not reorder them.
        it.campaignsToServe.map { advertiserId -> advertiserId.toString() }.let { sorted ->
            Ad(
                campaignsToServe = sorted
            )
        }
    }
