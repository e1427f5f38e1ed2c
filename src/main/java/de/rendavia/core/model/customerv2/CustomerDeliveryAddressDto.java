/*
 * Holds a delivery address as twelve nullable strings and converts it into the app's
 * CustomerAddress: five describe the recipient (salutation, title, first name, last name, company)
 * and seven the location. Each field's JSON key comes from its SerializedName annotation. Objects
 * come from Gson through the no-argument constructor or from the nested builder, whose build
 * forwards every collected value to the all-arguments constructor; toBuilder copies an instance
 * back into a builder for modified copies. There are no setters, so values change only by building
 * anew. equals, hashCode and toString all walk the twelve fields in the same order.
 */
package de.rendavia.core.model.customerv2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.customer.CustomerAddress;

public class CustomerDeliveryAddressDto {

    /**
     * These keys are what Gson reads and writes. Changing a key string changes the JSON contract,
     * while renaming the Java field does not.
     */
    @SerializedName("salutation")
    private String mSalutation;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("company")
    private String mCompany;

    /**
     * From here on the seven address fields use the same JSON keys as the billing address DTO, so
     * one address JSON shape maps onto both classes for these parts.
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
     * Gson can instantiate through this constructor and then set the fields by reflection. Any key
     * absent from the JSON leaves its field null.
     */
    public CustomerDeliveryAddressDto() {
    }

    /**
     * All twelve values are stored as given, with no null or blank checks. The builder's build
     * passes its values in exactly this order.
     */
    public CustomerDeliveryAddressDto(final String mSalutation, final String mTitle, final String mFirstName, final String mLastName, final String mCompany, final String mHouseNumber, final String mHouseNumberAdditional, final String mStreet, final String mPostalCode, final String mCity, final String mCountry, final String mAddressAdditional) {
        this.mSalutation = mSalutation;
        this.mTitle = mTitle;
        this.mFirstName = mFirstName;
        this.mLastName = mLastName;
        this.mCompany = mCompany;
        this.mHouseNumber = mHouseNumber;
        this.mHouseNumberAdditional = mHouseNumberAdditional;
        this.mStreet = mStreet;
        this.mPostalCode = mPostalCode;
        this.mCity = mCity;
        this.mCountry = mCountry;
        this.mAddressAdditional = mAddressAdditional;
    }

    /**
     * Starts an empty builder; every field left unset stays null in the built object.
     */
    public static CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder builder() {
        return new CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder();
    }

    /**
     * Fills the CustomerAddress purely by position. The four recipient fields go first, the fifth
     * argument is always null because this class holds no value for it, and company goes sixth.
     * Then come street, house number, house number addition, postal code, city, country and extra
     * line. Swapping two of these string arguments would still compile but silently mix fields, so
     * the order must follow the CustomerAddress constructor.
     */
    @NonNull
    public CustomerAddress toCustomerAddress() {
        return new CustomerAddress(
                mSalutation, mTitle, mFirstName, mLastName,
                null, mCompany,
                mStreet, mHouseNumber, mHouseNumberAdditional,
                mPostalCode, mCity, mCountry, mAddressAdditional
        );
    }

    public String getSalutation() {
        return this.mSalutation;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getFirstName() {
        return this.mFirstName;
    }

    public String getLastName() {
        return this.mLastName;
    }

    public String getCompany() {
        return this.mCompany;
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
     * Walks all twelve fields in declaration order and returns false at the first mismatch, so two
     * addresses that differ only in the recipient's name are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CustomerDeliveryAddressDto)) {
            return false;
        }
        final CustomerDeliveryAddressDto other = (CustomerDeliveryAddressDto)o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to reject plain instances.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$mSalutation = this.getSalutation();
        final Object other$mSalutation = other.getSalutation();
        // A null field equals only another null. Otherwise String.equals decides, so differences
        // in case or spacing make two addresses unequal.
        if (this$mSalutation == null ? other$mSalutation != null : !this$mSalutation.equals(other$mSalutation)) {
            return false;
        }
        final Object this$mTitle = this.getTitle();
        final Object other$mTitle = other.getTitle();
        if (this$mTitle == null ? other$mTitle != null : !this$mTitle.equals(other$mTitle)) {
            return false;
        }
        final Object this$mFirstName = this.getFirstName();
        final Object other$mFirstName = other.getFirstName();
        if (this$mFirstName == null ? other$mFirstName != null : !this$mFirstName.equals(other$mFirstName)) {
            return false;
        }
        final Object this$mLastName = this.getLastName();
        final Object other$mLastName = other.getLastName();
        if (this$mLastName == null ? other$mLastName != null : !this$mLastName.equals(other$mLastName)) {
            return false;
        }
        final Object this$mCompany = this.getCompany();
        final Object other$mCompany = other.getCompany();
        if (this$mCompany == null ? other$mCompany != null : !this$mCompany.equals(other$mCompany)) {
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

    /**
     * Returns true for this class and any subclass that does not override it; equals calls it on
     * the other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CustomerDeliveryAddressDto;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals, so equal objects always hash alike. Each step
        // multiplies by 59 and adds the field's hash, or 43 for null. With salutation and title
        // both null, the running value is 1*59+43 = 102 and then 102*59+43 = 6061. Later steps
        // overflow int and wrap around, which changes only the number, not the rule.
        int result = 1;
        final Object $mSalutation = this.getSalutation();
        result = result * 59 + (($mSalutation == null) ? 43 : $mSalutation.hashCode());
        final Object $mTitle = this.getTitle();
        result = result * 59 + (($mTitle == null) ? 43 : $mTitle.hashCode());
        final Object $mFirstName = this.getFirstName();
        result = result * 59 + (($mFirstName == null) ? 43 : $mFirstName.hashCode());
        final Object $mLastName = this.getLastName();
        result = result * 59 + (($mLastName == null) ? 43 : $mLastName.hashCode());
        final Object $mCompany = this.getCompany();
        result = result * 59 + (($mCompany == null) ? 43 : $mCompany.hashCode());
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
     * The labels keep the m prefix of the field names, unlike the builder's toString. Names and
     * the full address are printed as they are.
     */
    @Override
    public String toString() {
        return "CustomerDeliveryAddressDto(mSalutation=" + this.getSalutation() + ", mTitle=" + this.getTitle() + ", mFirstName=" + this.getFirstName() + ", mLastName=" + this.getLastName() + ", mCompany=" + this.getCompany() + ", mHouseNumber=" + this.getHouseNumber() + ", mHouseNumberAdditional=" + this.getHouseNumberAdditional() + ", mStreet=" + this.getStreet() + ", mPostalCode=" + this.getPostalCode() + ", mCity=" + this.getCity() + ", mCountry=" + this.getCountry() + ", mAddressAdditional=" + this.getAddressAdditional() + ")";
    }

    /**
     * Loads all twelve current values into a fresh builder, so edits made through it produce a new
     * object and leave this one as it was.
     */
    public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder toBuilder() {
        return new CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder().salutation(this.mSalutation).title(this.mTitle).firstName(this.mFirstName).lastName(this.mLastName).company(this.mCompany).houseNumber(this.mHouseNumber).houseNumberAdditional(this.mHouseNumberAdditional).street(this.mStreet).postalCode(this.mPostalCode).city(this.mCity).country(this.mCountry).addressAdditional(this.mAddressAdditional);
    }

    /**
     * A mutable holder whose setters return the builder itself for chaining. Each build call
     * creates a new object from the current values, so one builder can produce several instances.
     */
    public static class CustomerDeliveryAddressDtoBuilder {

        private String salutation;
        private String title;
        private String firstName;
        private String lastName;
        private String company;
        private String houseNumber;
        private String houseNumberAdditional;
        private String street;
        private String postalCode;
        private String city;
        private String country;
        private String addressAdditional;

        /**
         * Package-private, so callers outside this package start through builder() or toBuilder().
         */
        CustomerDeliveryAddressDtoBuilder() {
        }

        /**
         * A repeated call keeps only the last value, and passing null clears one set earlier.
         */
        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder salutation(final String salutation) {
            this.salutation = salutation;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder title(final String title) {
            this.title = title;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder firstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder lastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder company(final String company) {
            this.company = company;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder houseNumber(final String houseNumber) {
            this.houseNumber = houseNumber;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder houseNumberAdditional(final String houseNumberAdditional) {
            this.houseNumberAdditional = houseNumberAdditional;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder street(final String street) {
            this.street = street;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder postalCode(final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder city(final String city) {
            this.city = city;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder country(final String country) {
            this.country = country;
            return this;
        }

        public CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder addressAdditional(final String addressAdditional) {
            this.addressAdditional = addressAdditional;
            return this;
        }

        /**
         * Arguments follow the all-arguments constructor's order; adding a field means extending
         * the builder fields, this call and toBuilder together.
         */
        public CustomerDeliveryAddressDto build() {
            return new CustomerDeliveryAddressDto(this.salutation, this.title, this.firstName, this.lastName, this.company, this.houseNumber, this.houseNumberAdditional, this.street, this.postalCode, this.city, this.country, this.addressAdditional);
        }

        /**
         * The labels use the plain builder field names, without the m prefix that the built
         * object's toString shows.
         */
        @Override
        public String toString() {
            return "CustomerDeliveryAddressDto.CustomerDeliveryAddressDtoBuilder(salutation=" + this.salutation + ", title=" + this.title + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", company=" + this.company + ", houseNumber=" + this.houseNumber + ", houseNumberAdditional=" + this.houseNumberAdditional + ", street=" + this.street + ", postalCode=" + this.postalCode + ", city=" + this.city + ", country=" + this.country + ", addressAdditional=" + this.addressAdditional + ")";
        }

    }

}
