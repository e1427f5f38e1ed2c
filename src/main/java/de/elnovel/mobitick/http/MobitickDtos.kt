/*
 * Declares identifier constants; ID_STREIFENKARTE is private to this file.
 */
package de.elnovel.mobitick.http

const val ID_STREIFENKARTE_NEU: String = "STREIFENKARTE_PRODUKT_NEU"
const val ID_SONDERANGEBOTE_SHELF: String = "SONDERANGEBOTE"
private const val ID_STREIFENKARTE = "STREIFENKARTE"
