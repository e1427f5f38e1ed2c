/*
 * Holds a required info text and url, both mutable after construction.
 */
package de.elnovel.mobitick.http

data class ProductGroupInfoDto(
    var info: String,
    var url: String,
)
