/*
 * Holds a customer's identity, name, birth date, gender, phone and addresses as an immutable
 * record whose fields Gson reads and writes under the serialized names, and converts it into
 * several outbound shapes. The with-methods each return a modified copy, so callers must keep the
 * returned value. The conversions read the same fields and produce a personalization DTO, a mobile
 * API request, dotted JSON properties, or a merge into an existing customer DTO. Gender stays a
 * raw string and is parsed into an enum only for that merge.
 */
package de.rendavia.core.model.customer

import com.google.gson.annotations.SerializedName

import de.rendavia.common.Iso8601
import de.rendavia.common.time.Day
import de.rendavia.core.client.gson.GsonUtils
import de.rendavia.core.model.customerv2.CustomerDto
import de.rendavia.core.model.customerv2.GenderV2
import de.rendavia.core.model.orderprocess.PersonalizationDto
import de.rendavia.core.model.orderprocess.temporder.MobileApiCustomerRequestDto

/**
 * JvmOverloads gives Java callers constructors that omit trailing parameters, and every field
 * defaults to null.
 */
data class CustomerData @JvmOverloads constructor(
    @field:SerializedName("uid")
    val uid: String? = null,
    @field:SerializedName("customerNumber")
    val customerNumber: String? = null,
    @field:SerializedName("authUID")
    val authUid: String? = null,
    @field:SerializedName("email")
    val email: String? = null,
    @field:SerializedName("firstName")
    val firstName: String? = null,
    @field:SerializedName("lastName")
    val lastName: String? = null,
    @field:SerializedName("dateOfBirth")
    val dateOfBirth: Day? = null,
    @field:SerializedName("gender")
    val gender: String? = null,
    @field:SerializedName("title")
    val title: String? = null,
    @field:SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @field:SerializedName("deliveryAddress")
    val deliveryAddress: CustomerAddress? = null,
    @field:SerializedName("billingAddress")
    val billingAddress: CustomerAddress? = null,
    @field:SerializedName("languagePreferences")
    val languagePreferences: List<String>? = null,
) {
    // Unknown gender names map to null
    private val genderV2OrNull: GenderV2?
        get() = try {
            // Gender.valueOf throws IllegalArgumentException when the string matches no constant
            // exactly, which is caught below. A null gender skips parsing through let.
            gender?.let { g -> GenderV2.fromGender(Gender.valueOf(g)) }
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * The uid also fills customerNumber, and the email also fills authUid. For example,
     * withIdentity("u1", "a@b") yields uid = customerNumber = "u1" and authUid = email = "a@b".
     */
    fun withIdentity(uid: String?, email: String?): CustomerData = copy(
        uid = uid,
        customerNumber = uid,
        authUid = email,
        email = email,
    )

    fun withName(firstName: String?, lastName: String?): CustomerData = copy(
        firstName = firstName,
        lastName = lastName,
    )

    /**
     * Only dateOfBirth keeps the current value when null is passed. A null first name, last name
     * or gender overwrites the existing one.
     */
    fun withPersonalData(firstName: String?, lastName: String?, dateOfBirth: Day?, gender: String?): CustomerData = copy(
        firstName = firstName,
        lastName = lastName,
        dateOfBirth = dateOfBirth ?: this.dateOfBirth,
        gender = gender,
    )

    fun withBillingAddress(billingAddress: CustomerAddress?): CustomerData = copy(
        billingAddress = billingAddress,
    )

    fun toPersonalization(): PersonalizationDto = PersonalizationDto.builder()
        .gender(gender)
        .firstName(firstName)
        .lastName(lastName)
        .dateOfBirth(dateOfBirth)
        .build()

    fun toMobileApiCustomerRequestDto(): MobileApiCustomerRequestDto = MobileApiCustomerRequestDto.builder()
        .deliveryAddress(deliveryAddress?.toOrderServiceAddressDto())
        .billingAddress(billingAddress?.toOrderServiceAddressDto())
        .uid(uid)
        .authUid(authUid)
        .email(email)
        .customerNumber(customerNumber)
        .phoneNumber(phoneNumber)
        .firstName(firstName)
        .lastName(lastName)
        .title(title)
        .gender(gender)
        .dateOfBirth(dateOfBirth)
        .languagePreferences(languagePreferences)
        .build()

    /**
     * Writes flat dotted keys into the caller's builder. Names and gender are passed as they are,
     * even when null. Birth date and billing address keys are added only when those values are
     * present.
     */
    fun addToJson(builder: GsonUtils.JsonObjectBuilder) {
        builder.property("customer.firstName", firstName).property("customer.lastName", lastName).property("customer.gender", gender)
        // Day is formatted through Iso8601.formatDay, not written as an object.
        dateOfBirth?.let { builder.property("customer.dateOfBirth", Iso8601.formatDay(it)) }
        billingAddress?.let { addr ->
            builder.property("customer.billingAddress.street", addr.street)
                .property("customer.billingAddress.houseNumber", addr.houseNumber)
                .property("customer.billingAddress.postalCode", addr.postalCode)
                .property("customer.billingAddress.city", addr.city)
                .property("customer.billingAddress.country", addr.country)
        }
    }

    /**
     * Starts from other, or from a fresh CustomerDto when other is null, so fields not listed
     * below keep other's values. Scalar fields always take this record's values, including nulls.
     * Each address is merged with other's matching address and falls back to it when this record
     * has none. For example, a null billingAddress here keeps other's billing address unchanged.
     */
    fun toCustomerDto(other: CustomerDto?): CustomerDto {
        val customer = other ?: CustomerDto()
        return customer.copy(
            uuid = uid,
            customerNumber = customerNumber,
            email = email,
            phone = phoneNumber,
            gender = genderV2OrNull,
            firstName = firstName,
            lastName = lastName,
            title = title,
            dateOfBirth = dateOfBirth,
            deliveryAddress = deliveryAddress?.toCustomerDeliveryAddressDto(other?.deliveryAddress) ?: other?.deliveryAddress,
            billingAddress = billingAddress?.toCustomerBillingAddressDto(other?.billingAddress) ?: other?.billingAddress,
        )
    }
}
