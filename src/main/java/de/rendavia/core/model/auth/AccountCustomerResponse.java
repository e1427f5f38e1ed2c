/*
 * Holds an account's email and identifier as read from JSON, where the identifier arrives under
 * the key "uuid". The object can wrap itself in a container that nests it under "account".
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AccountCustomerResponse {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("uuid")
    private String mAccountUid;

    @Builder
    public AccountCustomerResponse(String email, String accountUid) {
        this.mEmail = email;
        this.mAccountUid = accountUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAccountUid() {
        return mAccountUid;
    }

    /**
     * Returns a new container that holds this same instance, not a copy, so reads through either
     * object see the same fields.
     */
    public AccountCustomerResponseContainer wrap() {
        return AccountCustomerResponseContainer.builder()
                .account(this)
                .build();
    }
}
