/*
 * Immutable request body that is built only through its builder; Gson writes each field under its
 * SerializedName.
 */
package de.rendavia.core.model.customer;

import com.google.gson.annotations.SerializedName;

import de.rendavia.common.time.Day;

import lombok.Builder;
import lombok.Getter;

/**
 * Changes to a customer record: personal data and, for update_with_billing_address, the billing
 * address with its id.
 */
@Getter
@Builder
public class CustomerUpdateRequest {

    @SerializedName("uid")
    private final String mUid;

    @SerializedName("gender")
    private final String mGender;

    @SerializedName("firstName")
    private final String mFirstName;

    @SerializedName("lastName")
    private final String mLastName;

    @SerializedName("dateOfBirth")
    private final Day mDateOfBirth;

    /**
     * Boxed, so it can be left null when no billing address is sent; unless the Gson instance
     * serializes nulls, null fields are left out of the body.
     */
    @SerializedName("addressId")
    private final Long mAddressId;

    @SerializedName("street")
    private final String mStreet;

    @SerializedName("houseNumber")
    private final String mHouseNumber;

    @SerializedName("postalCode")
    private final String mPostalCode;

    @SerializedName("city")
    private final String mCity;

    @SerializedName("country")
    private final String mCountry;
}
