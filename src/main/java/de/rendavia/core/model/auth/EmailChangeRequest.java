/*
 * Carries an account uuid, the current password and an email address as JSON under "uuid",
 * "password" and "email".
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class EmailChangeRequest {
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("email")
    private String mEmail;

    /**
     * All three parameters are Strings, so builder calls keep them from being swapped. Nulls and
     * empty values are stored as given, without checks.
     */
    @Builder
    public EmailChangeRequest(String uuid, String password, String email) {
        this.mUuid = uuid;
        this.mPassword = password;
        this.mEmail = email;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getEmail() {
        return mEmail;
    }
}
