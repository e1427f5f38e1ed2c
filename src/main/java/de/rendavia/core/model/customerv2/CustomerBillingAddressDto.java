/*
 * Holds a billing address as seven nullable strings and converts it into the app's
 * CustomerAddress; each field's JSON key comes from its SerializedName annotation. Instances come
 * either from Gson through the no-argument constructor or from the nested builder, whose build
 * passes every collected value to the all-arguments constructor. toBuilder goes the other way, so
 * a copy can be made with one field changed. There are no setters, so values change only by
 * building a new object. equals, hashCode and toString all cover the seven fields in the same
 * order.
 */
package de.rendavia.core.model.customerv2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.customer.CustomerAddress;

public class CustomerBillingAddressDto {

    /**
     * Each SerializedName value is the key Gson reads and writes for that field. Renaming the Java
     * field leaves the JSON unchanged, while editing the key string changes it.
     */
    @SerializedName("houseNumber")
    private String mHouseNumber;

    @SerializedName("houseNumberAdditional")
    private String mHouseNumberAdditional;

    @SerializedName("street")
    private String mStreet;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("city")
    private String mCity;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("addressAdditional")
    private String mAddressAdditional;

    /**
     * Gson can create the object through this constructor and then fill the fields by reflection.
     * Keys missing from the JSON leave their fields null.
     */
    public CustomerBillingAddressDto() {
    }

    /**
     * Arguments are stored as given, nulls included, with no checks. The builder's build relies on
     * this exact parameter order.
     */
    public CustomerBillingAddressDto(final String mHouseNumber, final String mHouseNumberAdditional, final String mStreet, final String mPostalCode, final String mCity, final String mCountry, final String mAddressAdditional) {
        this.mHouseNumber = mHouseNumber;
        this.mHouseNumberAdditional = mHouseNumberAdditional;
        this.mStreet = mStreet;
        this.mPostalCode = mPostalCode;
        this.mCity = mCity;
        this.mCountry = mCountry;
        this.mAddressAdditional = mAddressAdditional;
    }

    /**
     * Starts an empty builder; any field not set before build stays null.
     */
    public static CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder builder() {
        return new CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder();
    }

    /**
     * Builds the CustomerAddress purely by position. This class holds only the seven address
     * fields, so the first six positions get null. The rest follow as street, house number, house
     * number addition, postal code, city, country and extra line, which differs from the field
     * declaration order and must match the CustomerAddress constructor. Nulls pass through
     * unchanged.
     */
    @NonNull
    public CustomerAddress toCustomerAddress() {
        return new CustomerAddress(
                null, null, null, null,
                null, null,
                mStreet, mHouseNumber, mHouseNumberAdditional,
                mPostalCode, mCity, mCountry, mAddressAdditional
        );
    }

    public String getHouseNumber() {
        return this.mHouseNumber;
    }

    public String getHouseNumberAdditional() {
        return this.mHouseNumberAdditional;
    }

    public String getStreet() {
        return this.mStreet;
    }

    public String getPostalCode() {
        return this.mPostalCode;
    }

    public String getCity() {
        return this.mCity;
    }

    public String getCountry() {
        return this.mCountry;
    }

    public String getAddressAdditional() {
        return this.mAddressAdditional;
    }

    /**
     * Compares the fields in declaration order and stops at the first difference. Two nulls count
     * as equal, but a null against a value does not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CustomerBillingAddressDto)) {
            return false;
        }
        final CustomerBillingAddressDto other = (CustomerBillingAddressDto)o;
        // The reverse canEqual call keeps equals symmetric if a subclass overrides canEqual to
        // reject plain instances.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$mHouseNumber = this.getHouseNumber();
        final Object other$mHouseNumber = other.getHouseNumber();
        if (this$mHouseNumber == null ? other$mHouseNumber != null : !this$mHouseNumber.equals(other$mHouseNumber)) {
            return false;
        }
        final Object this$mHouseNumberAdditional = this.getHouseNumberAdditional();
        final Object other$mHouseNumberAdditional = other.getHouseNumberAdditional();
        if (this$mHouseNumberAdditional == null ? other$mHouseNumberAdditional != null : !this$mHouseNumberAdditional.equals(other$mHouseNumberAdditional)) {
            return false;
        }
        final Object this$mStreet = this.getStreet();
        final Object other$mStreet = other.getStreet();
        if (this$mStreet == null ? other$mStreet != null : !this$mStreet.equals(other$mStreet)) {
            return false;
        }
        final Object this$mPostalCode = this.getPostalCode();
        final Object other$mPostalCode = other.getPostalCode();
        if (this$mPostalCode == null ? other$mPostalCode != null : !this$mPostalCode.equals(other$mPostalCode)) {
            return false;
        }
        final Object this$mCity = this.getCity();
        final Object other$mCity = other.getCity();
        if (this$mCity == null ? other$mCity != null : !this$mCity.equals(other$mCity)) {
            return false;
        }
        final Object this$mCountry = this.getCountry();
        final Object other$mCountry = other.getCountry();
        if (this$mCountry == null ? other$mCountry != null : !this$mCountry.equals(other$mCountry)) {
            return false;
        }
        final Object this$mAddressAdditional = this.getAddressAdditional();
        final Object other$mAddressAdditional = other.getAddressAdditional();
        if (this$mAddressAdditional == null ? other$mAddressAdditional != null : !this$mAddressAdditional.equals(other$mAddressAdditional)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CustomerBillingAddressDto;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals: each step multiplies by 59 and adds the
        // field's hash, or 43 for null, so equal objects hash alike. With house number and its
        // addition both null, the value is 1*59+43 = 102, then 102*59+43 = 6061; later steps
        // overflow int and wrap.
        int result = 1;
        final Object $mHouseNumber = this.getHouseNumber();
        result = result * 59 + (($mHouseNumber == null) ? 43 : $mHouseNumber.hashCode());
        final Object $mHouseNumberAdditional = this.getHouseNumberAdditional();
        result = result * 59 + (($mHouseNumberAdditional == null) ? 43 : $mHouseNumberAdditional.hashCode());
        final Object $mStreet = this.getStreet();
        result = result * 59 + (($mStreet == null) ? 43 : $mStreet.hashCode());
        final Object $mPostalCode = this.getPostalCode();
        result = result * 59 + (($mPostalCode == null) ? 43 : $mPostalCode.hashCode());
        final Object $mCity = this.getCity();
        result = result * 59 + (($mCity == null) ? 43 : $mCity.hashCode());
        final Object $mCountry = this.getCountry();
        result = result * 59 + (($mCountry == null) ? 43 : $mCountry.hashCode());
        final Object $mAddressAdditional = this.getAddressAdditional();
        result = result * 59 + (($mAddressAdditional == null) ? 43 : $mAddressAdditional.hashCode());
        return result;
    }

    /**
     * The labels keep the m prefix of the field names, unlike the builder's toString. Every
     * address part is printed in full.
     */
    @Override
    public String toString() {
        return "CustomerBillingAddressDto(mHouseNumber=" + this.getHouseNumber() + ", mHouseNumberAdditional=" + this.getHouseNumberAdditional() + ", mStreet=" + this.getStreet() + ", mPostalCode=" + this.getPostalCode() + ", mCity=" + this.getCity() + ", mCountry=" + this.getCountry() + ", mAddressAdditional=" + this.getAddressAdditional() + ")";
    }

    /**
     * Copies all seven fields into a new builder, so changes made through it yield a new object
     * and leave this one untouched.
     */
    public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder toBuilder() {
        return new CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder().houseNumber(this.mHouseNumber).houseNumberAdditional(this.mHouseNumberAdditional).street(this.mStreet).postalCode(this.mPostalCode).city(this.mCity).country(this.mCountry).addressAdditional(this.mAddressAdditional);
    }

    /**
     * A mutable holder whose setters return the builder itself for chaining. Each build makes a
     * fresh object from the current values, so one builder can produce several instances.
     */
    public static class CustomerBillingAddressDtoBuilder {

        private String houseNumber;
        private String houseNumberAdditional;
        private String street;
        private String postalCode;
        private String city;
        private String country;
        private String addressAdditional;

        /**
         * Package-private, so code outside this package must start through builder() or
         * toBuilder().
         */
        CustomerBillingAddressDtoBuilder() {
        }

        /**
         * Calling a setter twice keeps only the last value, and passing null clears an earlier
         * one.
         */
        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder houseNumber(final String houseNumber) {
            this.houseNumber = houseNumber;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder houseNumberAdditional(final String houseNumberAdditional) {
            this.houseNumberAdditional = houseNumberAdditional;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder street(final String street) {
            this.street = street;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder postalCode(final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder city(final String city) {
            this.city = city;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder country(final String country) {
            this.country = country;
            return this;
        }

        public CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder addressAdditional(final String addressAdditional) {
            this.addressAdditional = addressAdditional;
            return this;
        }

        /**
         * Values are handed over in the all-arguments constructor's order, so adding a field means
         * updating both lists.
         */
        public CustomerBillingAddressDto build() {
            return new CustomerBillingAddressDto(this.houseNumber, this.houseNumberAdditional, this.street, this.postalCode, this.city, this.country, this.addressAdditional);
        }

        @Override
        public String toString() {
            return "CustomerBillingAddressDto.CustomerBillingAddressDtoBuilder(houseNumber=" + this.houseNumber + ", houseNumberAdditional=" + this.houseNumberAdditional + ", street=" + this.street + ", postalCode=" + this.postalCode + ", city=" + this.city + ", country=" + this.country + ", addressAdditional=" + this.addressAdditional + ")";
        }

    }

}
