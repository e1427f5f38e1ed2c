/*
 * Request body that carries only a purchase token.
 */
package de.elnovel.mobitick.http

class AsnycBarcodeGenRequest(val purchaseToken: String)
