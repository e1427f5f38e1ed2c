/*
 * Customer data sent with an order: identity, contact and personal fields, plus a delivery and a
 * billing address in the order service's address shape. Instances come from the builder on the
 * all-field constructor, which stores each argument unchanged, or from Gson through the
 * no-argument constructor. Equality compares every field.
 */
package de.rendavia.core.model.orderprocess.temporder;

import com.google.gson.annotations.SerializedName;

import de.rendavia.common.time.Day;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The customer of an order, with the addresses the order service delivers and bills to.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
public class MobileApiCustomerRequestDto
{
    @SerializedName("uid")
    private String mUid;

    @SerializedName("authUid")
    private String mAuthUid;

    @SerializedName("customerNumber")
    private String mCustomerNumber;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("dateOfBirth")
    private Day mDateOfBirth;

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this
     * request.
     */
    @SerializedName("languagePreferences")
    private List<String> mLanguagePreferences;

    /**
     * The delivery and billing addresses are set separately; either may be null, and the same
     * object may be passed for both.
     */
    @SerializedName("deliveryAddress")
    private OrderServiceAddressDto mDeliveryAddress;

    @SerializedName("billingAddress")
    private OrderServiceAddressDto mBillingAddress;

    /**
     * The builder is generated from these parameters, so a new field must be added both here and
     * to the assignments below, or the builder cannot set it.
     */
    @Builder
    public MobileApiCustomerRequestDto(final String uid, final String authUid, final String customerNumber,
                                       final String email, final String phoneNumber, final String title,
                                       final String gender, final String firstName, final String lastName,
                                       final Day dateOfBirth, final List<String> languagePreferences,
                                       final OrderServiceAddressDto deliveryAddress,
                                       final OrderServiceAddressDto billingAddress)
    {
        mUid = uid;
        mAuthUid = authUid;
        mCustomerNumber = customerNumber;
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mTitle = title;
        mGender = gender;
        mFirstName = firstName;
        mLastName = lastName;
        mDateOfBirth = dateOfBirth;
        mLanguagePreferences = languagePreferences;
        mDeliveryAddress = deliveryAddress;
        mBillingAddress = billingAddress;
    }
}
