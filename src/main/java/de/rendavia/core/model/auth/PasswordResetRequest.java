/*
 * Holds the email address for a password reset request; Gson serializes it under the JSON key
 * emailAddress.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class PasswordResetRequest {

    @SerializedName("emailAddress")
    private String mEmailAddress;

    public PasswordResetRequest(String mEmailAddress) {
        this.mEmailAddress = mEmailAddress;
    }
}
