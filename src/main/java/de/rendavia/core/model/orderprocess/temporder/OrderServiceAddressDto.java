/*
 * Holds a postal address as eight strings that Gson reads and writes under the JSON keys given in
 * each @SerializedName, not under the m-prefixed field names. Lombok generates read-only getters,
 * field-wise equality and toString, a no-argument constructor for deserialization, and a builder
 * over the full constructor.
 */
package de.rendavia.core.model.orderprocess.temporder;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class OrderServiceAddressDto
{
    @SerializedName("street")
    private String mStreet;

    @SerializedName("houseNumber")
    private String mHouseNumber;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("city")
    private String mCity;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("company")
    private String mCompany;

    @SerializedName("name")
    private String mName;

    /**
     * Builder methods take the parameter names, so builder().street(s) fills mStreet; every value
     * is stored as given, null included, without checks.
     */
    @Builder
    public OrderServiceAddressDto(final String street, final String houseNumber, final String postalCode,
                                  final String city, final String country, final String department, final String company,
                                  final String name)
    {
        mStreet = street;
        mHouseNumber = houseNumber;
        mPostalCode = postalCode;
        mCity = city;
        mCountry = country;
        mDepartment = department;
        mCompany = company;
        mName = name;
    }
}
