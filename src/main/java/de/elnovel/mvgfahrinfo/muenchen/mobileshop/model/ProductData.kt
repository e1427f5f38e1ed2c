/*
 * Carries the identifiers and the validity start of one ticket product; currency, customer type,
 * owner and price always read null, and quantity always reads 1.
 */
package de.elnovel.mvgfahrinfo.muenchen.mobileshop.model

import java.math.BigDecimal
import java.util.Date

class ProductData(val tmsProductIdentifier: String,
                  private val startLocation: Location,
                  val tmsTariffLevelIdentifier: String,
                  val tmsComfortLevelIdentifier: String,
                  val tmsTariffZoneIdentifiers: List<String>,
                  validityBegin: Date) {
    /**
     * Typed as nullable, yet init always fills it from validityBegin, and only this class can
     * reassign it.
     */
    var tmsValidityBegin: Date? = null
        private set

    val tmsCurrency: String?
        get() {
            return null
        }

    val tmsCustomerTypeIdentifier: String?
        get() = null

    val tmsProductOwnerIdentifier: String?
        get() = null

    val tmsPrice: BigDecimal?
        get() = null

    val tmsQuantity: Int
        get() = 1

    init {
        this.tmsValidityBegin = validityBegin
    }
}
