/*
 * Holds one purchasable ticket product with its price in cents; only stripsToCreate can change
 * after construction.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.GuthabenKontoDto

data class TicketProduct(val id: String, val title: String, val icon: String, val secureMobileTicketingTypes: String, val priceInCent: Int, val guthabenKonto: GuthabenKontoDto?, val productGroupId: String, var stripsToCreate: Int)
