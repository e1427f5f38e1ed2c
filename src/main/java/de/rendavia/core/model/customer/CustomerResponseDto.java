package de.rendavia.core.model.customer;

import com.google.gson.annotations.SerializedName;

import de.rendavia.common.time.Day;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The customer record of the customer service (customer/get, create, update), with its addresses
 * and the serial of this version of the record.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CustomerResponseDto {

    @SerializedName("uid")
    private String mAccountUid;

    @SerializedName("authUid")
    private String mAuthUid;

    @SerializedName("customerNumber")
    private String mCustomerNumber;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("dateOfBirth")
    private Day mDateOfBirth;

    @SerializedName("languagePreferences")
    private List<String> mLanguagePreferences;

    /**
     * Id of the entry of {@link #getAddresses()} that is the billing address.
     */
    @SerializedName("billingAddressAddressId")
    private Long mBillingAddressAddressId;

    @SerializedName("addresses")
    private List<CustomerResponseAddressDto> mAddresses;

    @SerializedName("cacheSerial")
    private String mCacheSerial;

    /**
     * The record as CustomerData, with the given auth uid. The billing address is the address
     * whose id is the billing address id; without one the result has no billing address.
     */
    public CustomerData toCustomerData(String authUid) {
        CustomerAddress billingAddress = null;
        if (mAddresses != null && mBillingAddressAddressId != null) {
            for (CustomerResponseAddressDto address : mAddresses) {
                if (address != null && address.getAddressId() == mBillingAddressAddressId) {
                    billingAddress = address.toCustomerAddress();
                    break;
                }
            }
        }
        return new CustomerData(mAccountUid, mCustomerNumber, authUid, mEmail, mFirstName, mLastName,
                mDateOfBirth, mGender, null, mPhoneNumber, null, billingAddress, mLanguagePreferences);
    }
}
