/*
 * Pairs a purchase token with products and their download keys; the product list defaults to
 * empty.
 */
package de.elnovel.mobitick.http

class AsyncBarcodeGenResponse (var purchaseToken : String, var productsWithDownloadKeys: List<BasketUpdateProductDto> = listOf())
