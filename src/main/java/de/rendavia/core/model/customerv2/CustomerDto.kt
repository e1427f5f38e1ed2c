/*
 * Holds a customer record that Gson maps by the JSON keys shown, with every field nullable. The
 * with-methods return changed copies and leave the original untouched, and toCustomerData converts
 * the record into the CustomerData model.
 */
package de.rendavia.core.model.customerv2

import com.google.gson.annotations.SerializedName

import de.rendavia.common.time.Day
import de.rendavia.core.model.customer.CustomerData

data class CustomerDto @JvmOverloads constructor(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("customerNumber") val customerNumber: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("dateOfBirth") val dateOfBirth: Day? = null,
    @SerializedName("gender") val gender: GenderV2? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("salutation") val salutation: String? = null,
    @SerializedName("company") val company: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("fax") val fax: String? = null,
    @SerializedName("billingAddress") val billingAddress: CustomerBillingAddressDto? = null,
    @SerializedName("deliveryAddress") val deliveryAddress: CustomerDeliveryAddressDto? = null,
) {

    /**
     * Null when gender is null or when toGender yields null.
     */
    private val genderStringOrNull: String?
        get() = gender?.toGender()?.toString()

    fun withName(firstName: String?, lastName: String?): CustomerDto {
        return copy(firstName = firstName, lastName = lastName)
    }

    /**
     * The same uid fills both uuid and customerNumber.
     */
    fun withIdentity(uid: String, email: String?): CustomerDto {
        return copy(uuid = uid, customerNumber = uid, email = email)
    }

    fun withBillingAddress(billingAddress: CustomerBillingAddressDto?): CustomerDto {
        return copy(billingAddress = billingAddress)
    }

    fun toCustomerData(): CustomerData {
        // The arguments are positional, so their order must match CustomerData's constructor.
        // Email is passed twice, and company, salutation and fax are dropped.
        return CustomerData(
            uuid,
            customerNumber,
            email,
            email,
            firstName,
            lastName,
            dateOfBirth,
            genderStringOrNull,
            title,
            phone,
            deliveryAddress?.toCustomerAddress(),
            billingAddress?.toCustomerAddress()
        )
    }
}
