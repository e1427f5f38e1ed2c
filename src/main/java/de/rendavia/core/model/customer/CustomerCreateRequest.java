/*
 * Carries the data for creating a customer: an account uid, a list of language preferences, and a
 * first and last name. Gson maps each field to its JSON key. A request is made either with the
 * four-argument constructor or with CustomerCreateRequestBuilder.build. There is no empty
 * constructor and no toBuilder. equals and hashCode cover all four fields.
 */
package de.rendavia.core.model.customer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerCreateRequest {

    /**
     * Sent under the JSON key "uid", while the getter and the builder method say accountUid.
     */
    @SerializedName("uid")
    private String  mAccountUid;

    @SerializedName("languagePreferences")
    private List<String> mLanguages;

    @SerializedName("firstName")
    private String  mFirstName;

    @SerializedName("lastName")
    private String  mLastName;

    /**
     * The languages list is stored as the same reference that was passed in, so later changes the
     * caller makes to that list show up in getLanguages, equals and hashCode.
     */
    public CustomerCreateRequest(String accountUid, List<String> languages, String firstName, String lastName) {
        this.mAccountUid = accountUid;
        this.mLanguages = languages;
        this.mFirstName = firstName;
        this.mLastName = lastName;
    }

    public static CustomerCreateRequestBuilder builder() {
        return new CustomerCreateRequestBuilder();
    }


    public String getAccountUid() {
        return this.mAccountUid;
    }

    public List<String> getLanguages() {
        return this.mLanguages;
    }

    public String getFirstName() {
        return this.mFirstName;
    }

    public String getLastName() {
        return this.mLastName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CustomerCreateRequest)) return false;
        final CustomerCreateRequest other = (CustomerCreateRequest) o;
        // canEqual lets a subclass refuse equality with a plain CustomerCreateRequest, keeping
        // equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$mAccountUid = this.getAccountUid();
        final Object other$mAccountUid = other.getAccountUid();
        if (this$mAccountUid == null ? other$mAccountUid != null : !this$mAccountUid.equals(other$mAccountUid)) return false;
        final Object this$mLanguages = this.getLanguages();
        final Object other$mLanguages = other.getLanguages();
        // Lists compare by the List contract: same size and equal elements in the same order, so
        // ["de","en"] differs from ["en","de"]. An empty list is not equal to a null one.
        if (this$mLanguages == null ? other$mLanguages != null : !this$mLanguages.equals(other$mLanguages)) return false;
        final Object this$mFirstName = this.getFirstName();
        final Object other$mFirstName = other.getFirstName();
        if (this$mFirstName == null ? other$mFirstName != null : !this$mFirstName.equals(other$mFirstName)) return false;
        final Object this$mLastName = this.getLastName();
        final Object other$mLastName = other.getLastName();
        if (this$mLastName == null ? other$mLastName != null : !this$mLastName.equals(other$mLastName)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof CustomerCreateRequest;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 + hash, with a null adding 43. An empty list adds
        // its List hash of 1 instead, so empty and null languages hash differently. With all four
        // fields null the value goes 1, 102, 6061, 357642, 21100921.
        final int PRIME = 59;
        int result = 1;
        final Object $mAccountUid = this.getAccountUid();
        result = result * PRIME + ($mAccountUid == null ? 43 : $mAccountUid.hashCode());
        final Object $mLanguages = this.getLanguages();
        result = result * PRIME + ($mLanguages == null ? 43 : $mLanguages.hashCode());
        final Object $mFirstName = this.getFirstName();
        result = result * PRIME + ($mFirstName == null ? 43 : $mFirstName.hashCode());
        final Object $mLastName = this.getLastName();
        result = result * PRIME + ($mLastName == null ? 43 : $mLastName.hashCode());
        return result;
    }

    public static class CustomerCreateRequestBuilder {
        private String accountUid;
        private List<String> languages;
        private String firstName;
        private String lastName;

        /**
         * Package-private, so code outside this package starts from builder().
         */
        CustomerCreateRequestBuilder() {
        }

        public CustomerCreateRequestBuilder accountUid(String accountUid) {
            this.accountUid = accountUid;
            return this;
        }

        /**
         * Keeps the reference, and build passes that same list into the request.
         */
        public CustomerCreateRequestBuilder languages(List<String> languages) {
            this.languages = languages;
            return this;
        }

        public CustomerCreateRequestBuilder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public CustomerCreateRequestBuilder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Fields that were never set stay null. Each call makes a new request, and all requests
         * built from this builder share its list reference.
         */
        public CustomerCreateRequest build() {
            return new CustomerCreateRequest(accountUid, languages, firstName, lastName);
        }

        @Override
        public String toString() {
            return "CustomerCreateRequest.CustomerCreateRequestBuilder(accountUid=" + this.accountUid + ", languages=" + this.languages + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ")";
        }
    }
}
