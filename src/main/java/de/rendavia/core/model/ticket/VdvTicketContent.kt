/*
 * Holds the content of one ticket as a Gson-mapped data class whose JSON keys are fixed by the
 * SerializedName annotations. Every property is nullable and defaults to null, and the with
 * methods create changed copies instead of mutating an instance.
 */
package de.rendavia.core.model.ticket

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal
import java.util.Date

/**
 * With JvmOverloads, Java callers get overloads that can drop trailing arguments, but ticketId
 * must always be passed. Because every default is null, an absent JSON key reads as null either
 * way.
 */
data class VdvTicketContent @JvmOverloads constructor(
    @SerializedName("ticketId") val ticketId: String?,
    @SerializedName("orderItemId") val orderItemId: Long? = null,
    @SerializedName("ticketName") val ticketName: String? = null,
    @SerializedName("ticketHolder") val ticketHolder: String? = null,
    @SerializedName("passengerType") val passengerType: String? = null,
    @SerializedName("validityStartTime") val validityStartTime: Date? = null,
    @SerializedName("validityStopTime") val validityStopTime: Date? = null,
    @SerializedName("validityArea") val validityArea: String? = null,
    @SerializedName("validityDuration") val validityDuration: String? = null,
    @SerializedName("totalPrice") val totalPrice: BigDecimal? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("buyDate") val buyDate: Date? = null,
    @SerializedName("logos") val logos: Logos? = null,
    /** The barcode is serialized as signedEntitlement.*/
    @SerializedName("signedEntitlement") val barcode: String? = null,
    @SerializedName("securityImage") val securityImage: String? = null,
    @SerializedName("tariffInfo") val tariffInfo: String? = null,
    @SerializedName("usageInfo") val usageInfo: String? = null,
    @SerializedName("vendorText") val vendorText: String? = null,
    @SerializedName("startPointName") val startPointName: String? = null,
    @SerializedName("startPointRegion") val startPointRegion: String? = null,
    @SerializedName("startPointId") val startPointId: String? = null,
    @SerializedName("stopPointName") val stopPointName: String? = null,
    @SerializedName("stopPointRegion") val stopPointRegion: String? = null,
    @SerializedName("stopPointId") val stopPointId: String? = null,
) {

    // Each with method returns a new instance through copy and leaves the receiver unchanged.
    // Passing null clears the field rather than keeping its old value.
    fun withTicketName(ticketName: String?) = this.copy(
        ticketName = ticketName
    )

    fun withSecurityImage(securityImage: String?) = this.copy(
        securityImage = securityImage
    )

    fun withBarcode(barcode: String?) = this.copy(
        barcode = barcode
    )

    fun withLogos(logos: Logos?) = this.copy(
        logos = logos
    )

    // The id comes first here, unlike in the constructor, so named arguments in copy keep each
    // value on its matching property.
    fun withStartPoint(startPointId: String?, startPointName: String?, startPointRegion: String?) = this.copy(
        startPointName = startPointName,
        startPointRegion = startPointRegion,
        startPointId = startPointId
    )

    fun withBuyDate(buyDate: Date?) = this.copy(
        buyDate = buyDate
    )

    // Amount and currency are replaced in one copy so a new price is never paired with a stale
    // currency.
    fun withPrice(totalPrice: BigDecimal?, currency: String?) = this.copy(
        totalPrice = totalPrice,
        currency = currency
    )

}
