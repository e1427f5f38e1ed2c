/*
 * Holds a customer address as nullable, Gson-serialized fields and converts it into three DTO
 * shapes: an order-service address, a delivery address and a billing address. The delivery and
 * billing conversions start from a given DTO's builder, so fields they don't set keep their
 * earlier values; with null they start from an empty builder.
 */
package de.rendavia.core.model.customer

import com.google.gson.annotations.SerializedName

import de.rendavia.core.model.customerv2.CustomerBillingAddressDto
import de.rendavia.core.model.customerv2.CustomerDeliveryAddressDto
import de.rendavia.core.model.orderprocess.temporder.OrderServiceAddressDto
import de.rendavia.core.model.sso.AccountData

data class CustomerAddress @JvmOverloads constructor(
    @SerializedName("salutation")
    val salutation: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("department")
    val department: String? = null,
    @SerializedName("company")
    val company: String? = null,
    @SerializedName("street")
    val street: String? = null,
    @SerializedName("houseNumber")
    val houseNumber: String? = null,
    @SerializedName("houseNumberAdditional")
    val houseNumberAdditional: String? = null,
    @SerializedName("postalCode")
    val postalCode: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("addressAdditional")
    val addressAdditional: String? = null,
) {
    /**
     * A null argument clears that field in the copy instead of keeping the old value; names,
     * salutation, title, company, department and the two additional fields carry over unchanged.
     */
    fun withAddress(
        street: String?,
        houseNumber: String?,
        postalCode: String?,
        city: String?,
        country: String?,
    ): CustomerAddress = copy(
        street = street,
        houseNumber = houseNumber,
        postalCode = postalCode,
        city = city,
        country = country,
    )

    /**
     * First and last name are merged into one name; salutation, title, houseNumberAdditional and
     * addressAdditional are not passed on.
     */
    fun toOrderServiceAddressDto(): OrderServiceAddressDto = OrderServiceAddressDto.builder()
        .name(AccountData.getCombinedName(firstName, lastName))
        .company(company)
        .houseNumber(houseNumber)
        .street(street)
        .postalCode(postalCode)
        .city(city)
        .country(country)
        .department(department)
        .build()

    /**
     * Every field except department is written, so nulls here overwrite values taken from
     * deliveryAddress.
     */
    fun toCustomerDeliveryAddressDto(
        deliveryAddress: CustomerDeliveryAddressDto?,
    ): CustomerDeliveryAddressDto = (deliveryAddress?.toBuilder() ?: CustomerDeliveryAddressDto.builder())
        .salutation(salutation)
        .title(title)
        .firstName(firstName)
        .lastName(lastName)
        .company(company)
        .houseNumber(houseNumber)
        .houseNumberAdditional(houseNumberAdditional)
        .street(street)
        .postalCode(postalCode)
        .city(city)
        .country(country)
        .addressAdditional(addressAdditional)
        .build()

    /**
     * Only location fields are written; any other fields of billingAddress keep their values.
     */
    fun toCustomerBillingAddressDto(
        billingAddress: CustomerBillingAddressDto?,
    ): CustomerBillingAddressDto = (billingAddress?.toBuilder() ?: CustomerBillingAddressDto.builder())
        .houseNumber(houseNumber)
        .houseNumberAdditional(houseNumberAdditional)
        .street(street)
        .postalCode(postalCode)
        .city(city)
        .country(country)
        .addressAdditional(addressAdditional)
        .build()
}
