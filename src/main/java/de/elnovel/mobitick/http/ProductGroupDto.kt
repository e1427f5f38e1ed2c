/*
 * Describes a product group for display, with its configurable attributes and position.
 * isStreifenkarte is true only for the exact id "STREIFENKARTE".
 */
package de.elnovel.mobitick.http

class ProductGroupDto(
    var id: String,
    var displayName: String,
    var iconClientRef: String,
    var shelfTitle: String,
    var shelfId: String,
    var descriptionHeader: String,
    var descriptionSubheader: String,
    var descriptionDetail: String,
    var visibleForCustomer: Boolean = true,
    var configAttributes: List<ProductAttributeDto>,
    var position: Int
) {
    val isStreifenkarte: Boolean
        get() = id == "STREIFENKARTE"
}
