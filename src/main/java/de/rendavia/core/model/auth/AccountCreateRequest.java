/*
 * Carries an email and a password for account creation. Gson writes them under the keys "email"
 * and "password". Instances come from the Lombok builder and are compared field by field.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AccountCreateRequest {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("password")
    private String mPassword;

    @Builder
    public AccountCreateRequest(String email, String password) {
        this.mEmail = email;
        this.mPassword = password;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }
}
