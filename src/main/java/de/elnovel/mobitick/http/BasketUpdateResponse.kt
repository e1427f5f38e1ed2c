/*
 * Plain data for a basket update result: token, total price, products and latest-product details.
 */
package de.elnovel.mobitick.http

/**
 * All properties have defaults, so the class can be built with no arguments.
 */
data class BasketUpdateResponse(
    var latestDownloadKey: String = "",
    var latestProductDownloadable: Boolean = true,
    var purchaseToken: String = "",
    var latestProductUuid: String = "",
    var currentPriceInCent: Int = 0,
    var formattedPrice: String = "",
    var products: List<BasketUpdateProductDto> = emptyList(),
    var purchaseUsingOnlyGuthabenPossible: Boolean = false
)
