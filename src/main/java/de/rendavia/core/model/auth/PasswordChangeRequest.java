/*
 * Carries an account uuid with its old and new passwords, serialized under "uuid", "oldPassword"
 * and "newPassword". Unlike the other models here, two of these keys use camel case.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class PasswordChangeRequest {
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("oldPassword")
    private String mOldPassword;
    @SerializedName("newPassword")
    private String mNewPassword;

    /**
     * Stores the arguments without checks, so nulls, or old and new passwords that are identical,
     * reach serialization unchanged.
     */
    @Builder
    public PasswordChangeRequest(String uuid, String oldPassword, String newPassword) {
        this.mUuid = uuid;
        this.mOldPassword = oldPassword;
        this.mNewPassword = newPassword;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getOldPassword() {
        return mOldPassword;
    }

    public String getNewPassword() {
        return mNewPassword;
    }
}
