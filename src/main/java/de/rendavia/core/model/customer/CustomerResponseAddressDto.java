/*
 * Holds a customer address as received in JSON: a numeric address id plus street, house number,
 * postal code, city and country as strings. Gson maps each field to its key. Instances come from
 * Gson through the empty constructor, from the six-argument constructor, or from
 * CustomerResponseAddressDtoBuilder.build. toCustomerAddress turns the object into a
 * CustomerAddress for code in this package and keeps only the five text fields. equals, hashCode
 * and toString all cover the same six fields.
 */
package de.rendavia.core.model.customer;

import com.google.gson.annotations.SerializedName;

public class CustomerResponseAddressDto {

    /**
     * A primitive long, so when the JSON has no "addressId" the field stays 0 rather than null.
     */
    @SerializedName("addressId")
    private long   mAddressId;

    @SerializedName("street")
    private String mStreet;

    @SerializedName("houseNumber")
    private String mHouseNumber;

    @SerializedName("postalCode")
    private String mPostalCode;

    @SerializedName("city")
    private String mCity;

    /**
     * Held as a plain string, not as this package's Country type.
     */
    @SerializedName("country")
    private String mCountry;

    public CustomerResponseAddressDto() {
    }

    public CustomerResponseAddressDto(long addressId, String street, String houseNumber, String postalCode, String city, String country) {
        this.mAddressId = addressId;
        this.mStreet = street;
        this.mHouseNumber = houseNumber;
        this.mPostalCode = postalCode;
        this.mCity = city;
        this.mCountry = country;
    }

    public static CustomerResponseAddressDtoBuilder builder() {
        return new CustomerResponseAddressDtoBuilder();
    }

    /**
     * Package-private, so only code in this package can convert. Of the thirteen constructor
     * arguments, only positions 7, 8, 10, 11 and 12 are filled, with street, house number, postal
     * code, city and country; every other position gets null. mAddressId is not carried over.
     */
    CustomerAddress toCustomerAddress() {
        return new CustomerAddress(null, null, null, null, null, null, this.mStreet, this.mHouseNumber, null, this.mPostalCode, this.mCity, this.mCountry, null);
    }

    public long getAddressId() {
        return this.mAddressId;
    }

    public String getStreet() {
        return this.mStreet;
    }

    public String getHouseNumber() {
        return this.mHouseNumber;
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

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CustomerResponseAddressDto)) return false;
        final CustomerResponseAddressDto other = (CustomerResponseAddressDto) o;
        // canEqual lets a subclass refuse equality with a plain CustomerResponseAddressDto,
        // keeping equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The id is compared first as a primitive. Each string after it is compared so that two
        // nulls match and a null never matches a non-null.
        if (this.getAddressId() != other.getAddressId()) return false;
        final Object this$mStreet = this.getStreet();
        final Object other$mStreet = other.getStreet();
        if (this$mStreet == null ? other$mStreet != null : !this$mStreet.equals(other$mStreet)) return false;
        final Object this$mHouseNumber = this.getHouseNumber();
        final Object other$mHouseNumber = other.getHouseNumber();
        if (this$mHouseNumber == null ? other$mHouseNumber != null : !this$mHouseNumber.equals(other$mHouseNumber)) return false;
        final Object this$mPostalCode = this.getPostalCode();
        final Object other$mPostalCode = other.getPostalCode();
        if (this$mPostalCode == null ? other$mPostalCode != null : !this$mPostalCode.equals(other$mPostalCode)) return false;
        final Object this$mCity = this.getCity();
        final Object other$mCity = other.getCity();
        if (this$mCity == null ? other$mCity != null : !this$mCity.equals(other$mCity)) return false;
        final Object this$mCountry = this.getCountry();
        final Object other$mCountry = other.getCountry();
        if (this$mCountry == null ? other$mCountry != null : !this$mCountry.equals(other$mCountry)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CustomerResponseAddressDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $mAddressId = this.getAddressId();
        // Folds the long into an int by XOR-ing its high and low 32 bits, since >>> binds tighter
        // than ^. For example, ids 1 and 4294967296 both contribute 1: the second id has a high
        // half of 1 and a low half of 0.
        result = result * PRIME + (int) ($mAddressId >>> 32 ^ $mAddressId);
        final Object $mStreet = this.getStreet();
        // Each string multiplies the running value by 59 and then adds its hash, or 43 when null;
        // int overflow wraps without error.
        result = result * PRIME + ($mStreet == null ? 43 : $mStreet.hashCode());
        final Object $mHouseNumber = this.getHouseNumber();
        result = result * PRIME + ($mHouseNumber == null ? 43 : $mHouseNumber.hashCode());
        final Object $mPostalCode = this.getPostalCode();
        result = result * PRIME + ($mPostalCode == null ? 43 : $mPostalCode.hashCode());
        final Object $mCity = this.getCity();
        result = result * PRIME + ($mCity == null ? 43 : $mCity.hashCode());
        final Object $mCountry = this.getCountry();
        result = result * PRIME + ($mCountry == null ? 43 : $mCountry.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The labels use the field names with their m prefix, unlike the builder's toString, which
        // uses plain names.
        return "CustomerResponseAddressDto(mAddressId=" + this.getAddressId() + ", mStreet=" + this.getStreet() + ", mHouseNumber=" + this.getHouseNumber() + ", mPostalCode=" + this.getPostalCode() + ", mCity=" + this.getCity() + ", mCountry=" + this.getCountry() + ")";
    }

    public static class CustomerResponseAddressDtoBuilder {
        private long   addressId;
        private String street;
        private String houseNumber;
        private String postalCode;
        private String city;
        private String country;

        /**
         * Package-private, so code outside this package starts from builder().
         */
        CustomerResponseAddressDtoBuilder() {
        }

        /**
         * If never called, the id stays 0 in the built object.
         */
        public CustomerResponseAddressDtoBuilder addressId(long addressId) {
            this.addressId = addressId;
            return this;
        }

        public CustomerResponseAddressDtoBuilder street(String street) {
            this.street = street;
            return this;
        }

        public CustomerResponseAddressDtoBuilder houseNumber(String houseNumber) {
            this.houseNumber = houseNumber;
            return this;
        }

        public CustomerResponseAddressDtoBuilder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public CustomerResponseAddressDtoBuilder city(String city) {
            this.city = city;
            return this;
        }

        public CustomerResponseAddressDtoBuilder country(String country) {
            this.country = country;
            return this;
        }

        /**
         * Strings that were never set stay null. Each call returns a new object, so
         * builder().build() equals new CustomerResponseAddressDto().
         */
        public CustomerResponseAddressDto build() {
            return new CustomerResponseAddressDto(addressId, street, houseNumber, postalCode, city, country);
        }

        @Override
        public String toString() {
            return "CustomerResponseAddressDto.CustomerResponseAddressDtoBuilder(addressId=" + this.addressId + ", street=" + this.street + ", houseNumber=" + this.houseNumber + ", postalCode=" + this.postalCode + ", city=" + this.city + ", country=" + this.country + ")";
        }
    }
}
